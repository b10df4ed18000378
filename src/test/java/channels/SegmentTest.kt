/*
 * Tests how a channel segment reacts when the waiter in one of its cells is cancelled, and the
 * success, failure and closed forms of ChannelResult. The handler collects undelivered elements
 * and records cancelled receivers.
 */
package channels

import kotlin.coroutines.EmptyCoroutineContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import waiters.Waiter

class SegmentTest {

    private val waiter = object : Waiter {}

    @Test
    fun aCancelledReceiverIsReportedByItsChannelWideCell() {
        val undelivered = ArrayList<Any?>()
        val handler = ChannelHandler { undelivered.add(it) }
        val segment = Segment(2, null, handler, 0)
        segment.setElement(5, "request")
        segment.setState(5, waiter)

        segment.onCancellation(5, null, EmptyCoroutineContext)

        // The receiver is reported by its channel-wide index: segment 2, cell 5 gives 2 ×
        // SEGMENT_SIZE + 5.
        assertEquals(setOf(2L * SegmentState.SEGMENT_SIZE + 5), handler.cancelledReceivers)
        assertSame(SegmentState.interruptedReceive(), segment.getState(5))
        assertNull(segment.getElement(5))
        // The element in a receiver's cell is cleared, not handed to the handler.
        assertTrue(undelivered.isEmpty())
    }

    @Test
    fun aCancelledSenderHandsItsElementBackAsUndelivered() {
        val undelivered = ArrayList<Any?>()
        val handler = ChannelHandler { undelivered.add(it) }
        val segment = Segment(0, null, handler, 0)
        segment.setElement(3, "message")
        segment.setState(3, BufferedMessage(waiter))

        // Passing SEGMENT_SIZE plus the cell, rather than the cell alone, marks the cancelled
        // waiter as a sender; the change lands on cell 3.
        segment.onCancellation(SegmentState.SEGMENT_SIZE + 3, null, EmptyCoroutineContext)

        assertSame(SegmentState.interruptedSend(), segment.getState(3))
        assertEquals(listOf<Any?>("message"), undelivered)
        assertTrue(handler.cancelledReceivers.isEmpty())
    }

    @Test
    fun aResultTellsSuccessFailureAndClosing() {
        val cause = IllegalStateException("closed")

        assertEquals("x", ChannelResult.successValue("x").getOrNull())
        assertFalse(ChannelResult.failure<String>().isSuccess)
        // A plain failure is not closed; only closed() carries a cause.
        assertFalse(ChannelResult.failure<String>().isClosed)
        assertTrue(ChannelResult.closed<String>(cause).isClosed)
        assertSame(cause, ChannelResult.closed<String>(cause).exceptionOrNull())
        assertNull(ChannelResult.closed<String>(cause).getOrNull())
    }
}
