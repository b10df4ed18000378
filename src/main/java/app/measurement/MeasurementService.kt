/*
 * Abstract measurement API whose suspend methods register sources, triggers and web requests and
 * report API status, each returning Any; create chooses which implementation to build from version
 * checks.
 */
package app.measurement

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.InputEvent
import app.adservices.AdServicesInfo
import app.adservices.VersionedFactory

abstract class MeasurementService {

    abstract suspend fun getMeasurementApiStatus(): Any

    abstract suspend fun registerSourceWithEvent(
        measurementRegistrationRequest: Uri,
        inputEvent: InputEvent,
    ): Any

    abstract suspend fun registerSource(measurementRegistrationRequest: ElementsTracker): Any

    abstract suspend fun registerSources(measurementRegistrationRequest: SourcesRequest): Any

    abstract suspend fun registerTrigger(measurementRegistrationRequest: Uri): Any

    abstract suspend fun registerWebSource(measurementRegistrationRequest: WebSourceRequest): Any

    abstract suspend fun registerWebTrigger(measurementRegistrationRequest: WebTriggerRequest): Any

    companion object {
        /**
         * getVersion() of 5 or more picks the system-service implementation; otherwise an
         * extension version of 9 or more goes through VersionedFactory with a
         * PlatformMeasurementManager builder; getVersion() 4 with extension 8 returns null, so
         * callers must handle having no service.
         */
        fun create(context: Context): MeasurementService? {
            Log.d("MeasurementManager", "AdServicesInfo.version=${AdServicesInfo.getVersion()}")
            return when {
                AdServicesInfo.getVersion() >= 5 -> SystemMeasurementManager(context)
                AdServicesInfo.getExtensionVersion() >= 9 -> VersionedFactory.create(context, "MeasurementManager") {
                    PlatformMeasurementManager(context)
                }
                else -> null
            }
        }
    }
}
