/*
 * Checks sensor subscriptions against Robolectric's sensor manager. A start call with its sensor
 * present answers a result, and a sensor event is forwarded as an accelerometer-changed event
 * whose data carries the reading, with z checked here. The stop call removes the listener. A
 * refresh_rate of 19 is rejected with INVALID_PARAMS, and device motion is UNSUPPORTED_PLATFORM
 * when only a gyroscope has been added.
 */
package app.bridge

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import errors.ErrorCodes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder

@RunWith(RobolectricTestRunner::class)
class SensorSubscriberTest {
    private val host = WebAppHost()
    private val sensorManager =
        RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager

    @After
    fun close() = host.close()

    @Test
    fun accelerometerSendsReadingsBetweenStartAndStop() {
        // The sensor is added before start so that the call finds an accelerometer to listen to.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))

        host.bridge.VKWebAppAccelerometerStart("""{"refresh_rate":100}""")
        host.reply("VKWebAppAccelerometerStart").getJSONObject("result")

        val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder(sensor, floatArrayOf(1f, 2f, 9.5f)).build()
        )
        // reply also accepts an event name, matching it against the message's "event" field when
        // there is no "method".
        val data = host.reply("VKWebAppAccelerometerChanged").getJSONObject("data")
        assertEquals(9.5, data.getDouble("z"), 0.001)

        host.bridge.VKWebAppAccelerometerStop(null)
        host.reply("VKWebAppAccelerometerStop")
        // An empty listener list shows that stop unregistered the listener that start added.
        assertTrue(shadowOf(sensorManager).listeners.isEmpty())
    }

    @Test
    fun refreshRateOutOfRangeIsInvalidAndNoSensorIsUnsupported() {
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE))
        host.bridge.VKWebAppGyroscopeStart("""{"refresh_rate":19}""")
        assertEquals(ErrorCodes.ErrorCode.INVALID_PARAMS.code, host.reply("VKWebAppGyroscopeStart").getJSONObject("error").getInt("error_code"))

        host.bridge.VKWebAppDeviceMotionStart(null)
        assertEquals(ErrorCodes.ErrorCode.UNSUPPORTED_PLATFORM.code, host.reply("VKWebAppDeviceMotionStart").getJSONObject("error").getInt("error_code"))
    }
}
