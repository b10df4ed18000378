package jsbridge

/**
 * Events the bridge sends to the page without a call, e.g. sensor readings. The page receives
 * them under [eventName]: "VKWebApp" followed by the constant in CamelCase.
 */
enum class SensorEvent {
    ACCELEROMETER_CHANGED,
    GYROSCOPE_CHANGED,
    DEVICE_MOTION_CHANGED;

    val eventName: String = bridgeName(name)
}
