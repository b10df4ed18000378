/*
 * Base state for order polling: load counts calls and stores the latest order under lock, and
 * canRetry and value read that state.
 */
package browser.controllers

abstract class PendingCallRequest(private val maxCalls: Int) : OrderPing {

    var callCount = 0
    val lock = Any()
    var lastOrder: WebOrder? = null

    override fun canRetry(): Boolean {
        return synchronized(lock) {
            // With no order yet, a retry is allowed; with maxCalls 3, retries stop after the third
            // load.
            val order = lastOrder ?: return true
            !order.isDone && callCount < maxCalls
        }
    }

    override fun value(): WebOrder {
        return synchronized(lock) { lastOrder!! }
    }
}
