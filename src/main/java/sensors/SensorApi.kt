/*
 * Wraps the SensorManager in Flowables. Each public data method passes readings its sensor type
 * and a mapping from raw values to SensorData. readings registers a listener per subscriber and
 * unregisters it on cancel. The has* checks only ask whether a default sensor of that type exists,
 * and slow subscribers get only the latest reading.
 */
package sensors

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable

/**
 * Readings of the device's motion sensors as streams; a stream listens to its sensor while it is
 * subscribed, at the given sampling period in microseconds.
 */
object SensorApi {

    fun hasAccelerometer(context: Context) = sensor(context, Sensor.TYPE_ACCELEROMETER) != null

    fun hasGyroscope(context: Context) = sensor(context, Sensor.TYPE_GYROSCOPE) != null

    fun hasDeviceMotion(context: Context) = sensor(context, Sensor.TYPE_ROTATION_VECTOR) != null

    fun getAccelerometerData(context: Context, samplingPeriodUs: Int): Flowable<SensorData> =
        readings(context, Sensor.TYPE_ACCELEROMETER, samplingPeriodUs) { SensorData(it[0], it[1], it[2]) }

    fun getGyroscopeData(context: Context, samplingPeriodUs: Int): Flowable<SensorData> =
        readings(context, Sensor.TYPE_GYROSCOPE, samplingPeriodUs) { SensorData(it[0], it[1], it[2]) }

    /**
     * The device's orientation from its rotation vector: alpha (azimuth), beta (pitch) and gamma
     * (roll), in radians.
     */
    fun getDeviceMotionData(context: Context, samplingPeriodUs: Int): Flowable<SensorData> =
        readings(context, Sensor.TYPE_ROTATION_VECTOR, samplingPeriodUs) { values ->
            val rotation = FloatArray(9)
            // A 9-element array makes getRotationMatrixFromVector write a 3x3 matrix, the form
            // getOrientation reads.
            SensorManager.getRotationMatrixFromVector(rotation, values)
            val orientation = SensorManager.getOrientation(rotation, FloatArray(3))
            SensorData(orientation[0], orientation[1], orientation[2])
        }

    /**
     * The nullable cast means a context without the sensor service yields no manager instead of
     * throwing.
     */
    private fun manager(context: Context) = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?

    private fun sensor(context: Context, type: Int): Sensor? = manager(context)?.getDefaultSensor(type)

    private fun readings(
        context: Context,
        type: Int,
        samplingPeriodUs: Int,
        map: (FloatArray) -> SensorData
    ): Flowable<SensorData> = Flowable.create({ emitter ->
        val manager = manager(context)
        val sensor = manager?.getDefaultSensor(type)
        // Missing hardware ends the stream with an error at subscribe time rather than leaving it
        // silent.
        if (manager == null || sensor == null) {
            emitter.onError(IllegalStateException("No sensor of type $type"))
            return@create
        }
        val listener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                // Each event's values go through map at once, giving one SensorData per event.
                emitter.onNext(map(event.values))
            }

            override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) = Unit
        }
        manager.registerListener(listener, sensor, samplingPeriodUs)
        // Without this, the listener would stay registered after the subscriber cancels.
        emitter.setCancellable { manager.unregisterListener(listener) }
    }, BackpressureStrategy.LATEST)
}
