/*
 * Measurement implementation that gets its MeasurementManager from
 * MeasurementManager.get(context); the lint suppressions leave version gating to
 * MeasurementService.create.
 */
package app.measurement

import android.adservices.measurement.MeasurementManager
import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("NewApi", "ClassVerificationFailure", "RequiresExtension")
class PlatformMeasurementManager(context: Context) :
    MeasurementManagerBase(MeasurementManager.get(context))
