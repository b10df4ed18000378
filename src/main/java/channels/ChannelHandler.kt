package channels

import java.util.concurrent.ConcurrentHashMap

/**
 * The channel side of a [Segment]: told of cancelled receivers, and given each element that a
 * cancelled sender leaves undelivered.
 */
internal open class ChannelHandler(
    @JvmField val onUndeliveredElement: ((Any?) -> Unit)? = null,
) {
    /** Channel-wide numbers of the cells whose receiver was cancelled. */
    val cancelledReceivers: MutableSet<Long> = ConcurrentHashMap.newKeySet()

    open fun onReceiverCancelled(cell: Long) {
        cancelledReceivers.add(cell)
    }
}
