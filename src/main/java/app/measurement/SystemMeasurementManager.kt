/*
 * Measurement implementation that gets MeasurementManager through context.getSystemService;
 * MeasurementService.create builds it when getVersion() is 5 or more.
 */
package app.measurement

import android.adservices.measurement.MeasurementManager
import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("NewApi", "ClassVerificationFailure", "RequiresExtension")
class SystemMeasurementManager(context: Context) :
    MeasurementManagerBase(context.getSystemService(MeasurementManager::class.java))
