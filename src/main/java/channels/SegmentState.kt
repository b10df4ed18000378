/*
 * Gives the number of cells in a segment and the marker objects a cell can hold besides an element
 * or a waiter.
 */
package channels

/**
 * Cell size of a segment and the marker states of a cell.
 */
internal object SegmentState {
    const val SEGMENT_SIZE = 32

    /**
     * Marker doesn't override equals, so each marker equals only itself; toString shows its name.
     */
    private class Marker(private val name: String) {
        override fun toString() = name
    }

    private val INTERRUPTED_SEND: Any = Marker("INTERRUPTED_SEND")
    private val INTERRUPTED_RCV: Any = Marker("INTERRUPTED_RCV")
    private val RESUMING_BY_SENDER: Any = Marker("RESUMING_BY_SENDER")
    private val RESUMING_BY_RCV: Any = Marker("RESUMING_BY_RCV")
    private val DONE_RCV: Any = Marker("DONE_RCV")
    private val CLOSED: Any = Marker("CLOSED")

    /**
     * Unlike the other markers, discarded is read directly, not through a function.
     */
    val discarded: Any = Marker("DISCARDED")

    fun interruptedSend(): Any = INTERRUPTED_SEND
    fun interruptedReceive(): Any = INTERRUPTED_RCV
    fun resumingBySender(): Any = RESUMING_BY_SENDER
    fun resumingByReceiver(): Any = RESUMING_BY_RCV
    fun doneReceiving(): Any = DONE_RCV
    fun closedState(): Any = CLOSED
}
