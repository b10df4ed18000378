/*
 * Stores a fixed block of channel cells in one AtomicReferenceArray, with two slots per cell, and
 * links to neighbouring segments through LinkedSegment. Element slots are written with lazySet,
 * while state slots use atomic get, set, getAndSet and CAS. When a waiting cell is cancelled,
 * onCancellation moves its state to an interrupted marker, clears the element and reports receiver
 * cancellations to the handler. A cancelled sender's element goes to the undelivered-element
 * callback.
 */
package channels

import execution.ExecutionContext
import segments.LinkedSegment
import segments.callUndelivered
import waiters.Waiter
import java.util.concurrent.atomic.AtomicReferenceArray

// Segment는 실질적으로 계산된 공간을 가지고 이를 AtomicReferenceArray로 참조하도록 만든다.
internal class Segment(
    id: Long, prev: Segment?,
    @JvmField val handler: ChannelHandler?,
    pointers: Int,
) : LinkedSegment(id, prev, pointers) {
    // Two slots per cell: the element at index * 2, its state at index * 2 + 1
    @JvmField
    val states = AtomicReferenceArray<Any?>(SegmentState.SEGMENT_SIZE * 2)

    fun getElement(index: Int): Any? = states[index * 2]
    fun setElementLazy(index: Int, value: Any?) {
        states.lazySet(index * 2, value)
    }

    fun getState(index: Int) = states[index * 2 + 1]
    fun setState(index: Int, value: Any?) {
        states[index * 2 + 1] = value
    }

    fun casState(index: Int, from: Any?, to: Any?) = states.compareAndSet(index * 2 + 1, from, to)
    fun getAndSetState(index: Int, value: Any?) = states.getAndSet(index * 2 + 1, value)

    /**
     * Reads the element and then clears its slot, so the segment no longer references it.
     */
    fun retrieveElement(index: Int): Any? = getElement(index).also { clearElement(index) }

    fun clearElement(index: Int) { setElementLazy(index, null) }

    fun markCancelled(index: Int, isReceiver: Boolean) {
        if (isReceiver) {
            // Converts the cell to a global position. With id 2 and local index 5, the position is
            // 2 * SEGMENT_SIZE + 5.
            handlerHolder.onReceiverCancelled(id * SegmentState.SEGMENT_SIZE + index)
        }
        onSlotCleaned()
    }

    override val numberOfSlots: Int
        get() = SegmentState.SEGMENT_SIZE

    fun setElement(index: Int, value: Any?) {
        setElementLazy(index, value)
    }

    override fun onCancellation(index: Int, cause: Throwable?, context: ExecutionContext) {
        // Clean the element in order to avoid memory leaks
        val segmentSize = SegmentState.SEGMENT_SIZE
        // Indices from segmentSize upward belong to senders
        val isSender = index >= segmentSize

        // Sender indices are offset by SEGMENT_SIZE, so both kinds map onto the same cell. For
        // example, index SEGMENT_SIZE + 3 is sender cell 3.
        val localIndex = if (isSender) index - segmentSize else index
        // Read before the loop because the successful CAS branch clears the slot, and the sender
        // path below still needs the element.
        val element = getElement(localIndex)

        @Suppress("ControlFlowWithEmptyBody", "SELECTOR CALLS VS INVOKE CALLS")
        while (true) { // CAS loop
            when (val state = getState(localIndex)) {
                is Waiter, is BufferedMessage -> {
                    if (casState(localIndex, state, if (isSender) SegmentState.interruptedSend() else SegmentState.interruptedReceive())) {
                        clearElement(localIndex)
                        markCancelled(localIndex, !isSender)
                        break
                    } else continue
                }
                SegmentState.interruptedSend(),
                SegmentState.interruptedReceive() -> {
                    clearElement(localIndex)
                    break
                }
                // The other side is resuming this cell, so spin until the state settles.
                SegmentState.resumingBySender(),
                SegmentState.resumingByReceiver() -> continue
                SegmentState.doneReceiving(),
                SegmentState.discarded -> {
                    return
                }
                SegmentState.closedState() -> return
                else -> error("unexpected state: $state")
            }
        }
        // Reached only when the loop breaks; the return branches skip it. Receivers stop here, and
        // only a sender's element is reported as undelivered.
        if (!isSender) return
        handlerHolder.onUndeliveredElement?.callUndelivered(element, context)
    }

    val handlerHolder get() = handler!!
}
