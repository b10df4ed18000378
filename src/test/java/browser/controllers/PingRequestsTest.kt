/*
 * Checks that CallOrderRequest polls an order until the order is done or the call limit is
 * reached.
 */
package browser.controllers

import io.reactivex.rxjava3.core.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class PingRequestsTest {

    @Test
    fun pollingStopsAtTheLastAllowedCallWhileUnpaidAndAtOnceWhenDone() {
        val asked = ArrayList<Int?>()
        // Each call gets the id from the previous answer, null for the first, so three calls
        // record null, 1 and 2.
        val unpaid = CallOrderRequest(3) { id -> asked += id; Observable.just(WebOrder((id ?: 0) + 1, false)) }
        assertFalse(unpaid.nextPingDelayed(0).blockingSingle().isDone)
        assertEquals(listOf(null, 1, 2), asked)

        val paid = CallOrderRequest(3) { Observable.just(WebOrder(7, true)) }
        assertEquals(7, paid.nextPingDelayed(0).blockingSingle().id)
        // A done order ends polling after the first call.
        assertEquals(1, paid.callCount)
    }
}
