/*
 * Connects a web page's start and stop calls to one device sensor stream. A start call checks that
 * the sensor exists and that the optional refresh rate is valid, subscribes to the sensor flow,
 * pushes each new reading to the page as an event, then acknowledges. Each instance stores one
 * subscription at a time: a new start replaces it, and stop or cancel disposes it. All of this
 * work goes through AsyncRunner.runOnUiThread, so the subscription field is only touched inside
 * those tasks. Companion factories bind each of the three sensor variants to its actions, event
 * and JSON field names.
 */
package app.bridge

import android.content.Context
import app.browser.bridge.WebBridge
import app.bridge.common.BridgeCallGuard.BridgeResult
import app.extensions.getIntOrNull
import errors.ErrorCodes
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable
import jsbridge.ActionKind
import jsbridge.SensorEvent
import org.json.JSONObject
import sensors.SensorApi
import sensors.SensorData
import threading.AsyncRunner

class SensorSubscriber private constructor(
    private val bridge: WebBridge,
    private val startAction: ActionKind,
    private val stopAction: ActionKind,
    private val changedEvent: SensorEvent,
    private val availabilityCheck: (Context) -> Boolean,
    private val observableFactory: (Context, Int) -> Flowable<SensorData>,
    private val payloadMapper: (SensorData) -> JSONObject
) {

    /**
     * The current sensor stream; null before the first start and after stop or cancel.
     */
    private var subscription: Disposable? = null

    /**
     * params may be null or a JSON object with an optional refresh_rate, and a missing rate means
     * 1000. Each outcome sends one reply for startAction: unsupported platform, invalid params,
     * success, or the caught error.
     */
    fun startWithParams(params: String?) {
        AsyncRunner.runOnUiThread {
            try {
                // A missing context throws here, and the catch below turns that into an error
                // reply for startAction.
                val context = bridge.context
                    ?: error("The bridge has no context")

                if (!availabilityCheck(context)) {
                    bridge.sendError(
                        startAction,
                        ErrorCodes.ErrorCode.UNSUPPORTED_PLATFORM
                    )
                    return@runOnUiThread
                }

                val refreshRate = if (params != null) {
                    // Malformed JSON throws here and is reported through the catch.
                    JSONObject(params).getIntOrNull(KEY_REFRESH_RATE)
                } else {
                    null
                }

                // Only rates in 20..1000 pass, so 20 and 1000 are accepted while 19 or 1001 get
                // INVALID_PARAMS. A running subscription is left untouched in that case.
                if (refreshRate != null && !isValidRefreshRate(refreshRate)) {
                    bridge.sendError(
                        startAction,
                        ErrorCodes.ErrorCode.INVALID_PARAMS
                    )
                    return@runOnUiThread
                }

                startSensorUpdates(
                    context = context,
                    refreshRate = refreshRate ?: 1000
                )

                // Success is sent only after the new subscription has replaced the old one.
                bridge.sendResult(
                    startAction,
                    BridgeResult.success()
                )
            } catch (t: Throwable) {
                bridge.reportError(startAction, t)
            }
        }
    }

    /**
     * Disposing when nothing runs does nothing, so stop answers with success unless an exception
     * escapes.
     */
    fun stopSensor() {
        AsyncRunner.runOnUiThread {
            try {
                disposeSubscription()
                bridge.sendResult(
                    stopAction,
                    BridgeResult.success()
                )
            } catch (t: Throwable) {
                bridge.reportError(stopAction, t)
            }
        }
    }

    /**
     * Does the same disposal as stopSensor but sends no reply to the page.
     */
    fun cancelUpdates() {
        AsyncRunner.runOnUiThread {
            disposeSubscription()
        }
    }

    private fun startSensorUpdates(context: Context, refreshRate: Int) {
        // The rate is multiplied by 1000 before it reaches the factory, so the default 1000
        // becomes 1_000_000 and the minimum 20 becomes 20_000. Only the newest reading is kept
        // when delivery lags, and readings equal to the previous one are dropped. Events are sent
        // on the main thread. Both subscribe handlers ignore their input, so a stream error ends
        // updates without telling the page.
        val newSubscription = observableFactory(context, refreshRate * 1_000)
            .onBackpressureLatest()
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { data ->
                bridge.sendEvent(
                    changedEvent,
                    payloadMapper(data)
                )
            }
            .subscribe(
                { _: Any? -> Unit },
                { _: Throwable -> Unit }
            )

        // The new stream is subscribed before the old one is disposed. A repeated start briefly
        // has both running, then keeps only the new one.
        disposeSubscription()
        subscription = newSubscription
    }

    private fun disposeSubscription() {
        subscription?.dispose()
        // Clearing the field makes a second disposal a no-op.
        subscription = null
    }

    companion object SensorFactory {
        private const val KEY_REFRESH_RATE = "refresh_rate"

        private fun isValidRefreshRate(value: Int): Boolean {
            return value in 20..1000
        }

        /**
         * Accelerometer readings are sent as x, y and z, taken from the first three values of
         * SensorData.
         */
        fun createAccelerometer(bridge: WebBridge): SensorSubscriber {
            return SensorSubscriber(
                bridge = bridge,
                startAction = ActionKind.ACCELEROMETER_START,
                stopAction = ActionKind.ACCELEROMETER_STOP,
                changedEvent = SensorEvent.ACCELEROMETER_CHANGED,
                availabilityCheck = SensorApi::hasAccelerometer,
                observableFactory = SensorApi::getAccelerometerData,
                payloadMapper = { data ->
                    JSONObject().apply {
                        put("x", data.first())
                        put("y", data.second())
                        put("z", data.third())
                    }
                }
            )
        }

        fun createGyroscope(bridge: WebBridge): SensorSubscriber {
            return SensorSubscriber(
                bridge = bridge,
                startAction = ActionKind.GYROSCOPE_START,
                stopAction = ActionKind.GYROSCOPE_STOP,
                changedEvent = SensorEvent.GYROSCOPE_CHANGED,
                availabilityCheck = SensorApi::hasGyroscope,
                observableFactory = SensorApi::getGyroscopeData,
                payloadMapper = { data ->
                    JSONObject().apply {
                        put("x", data.first())
                        put("y", data.second())
                        put("z", data.third())
                    }
                }
            )
        }

        /**
         * Device motion uses the same three positions but names them alpha, beta and gamma.
         */
        fun createDeviceMotion(bridge: WebBridge): SensorSubscriber {
            return SensorSubscriber(
                bridge = bridge,
                startAction = ActionKind.DEVICE_MOTION_START,
                stopAction = ActionKind.DEVICE_MOTION_STOP,
                changedEvent = SensorEvent.DEVICE_MOTION_CHANGED,
                availabilityCheck = SensorApi::hasDeviceMotion,
                observableFactory = SensorApi::getDeviceMotionData,
                payloadMapper = { data ->
                    JSONObject().apply {
                        put("alpha", data.first())
                        put("beta", data.second())
                        put("gamma", data.third())
                    }
                }
            )
        }
    }
}
