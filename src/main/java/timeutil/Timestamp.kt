package timeutil

/**
 * A moment in wall-clock milliseconds.
 */
data class Timestamp(val millis: Long) {
    companion object {
        fun create(millis: Long) = Timestamp(millis)
    }
}
