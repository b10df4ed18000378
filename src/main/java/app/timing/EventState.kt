package app.timing

class EventState {

    internal val timestamp = TimestampHolder()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventState || this::class != other::class) return false
        // No state takes part in the comparison, so all instances are equal
        return true
    }

    /**
     * Constant zero keeps hashCode consistent with equals, which ignores timestamp.
     */
    override fun hashCode(): Int = 0
}
