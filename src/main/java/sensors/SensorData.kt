package sensors

/**
 * One reading of a three-axis sensor.
 */
data class SensorData(val x: Float, val y: Float, val z: Float) {
    fun first() = x
    fun second() = y
    fun third() = z
}
