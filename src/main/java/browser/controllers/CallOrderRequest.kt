package browser.controllers

import rx.Single
import rx.Source

class CallOrderRequest(
    maxCalls: Int,
    private val call: (Int?) -> Source<ElementsTracker>
) : PendingCallRequest(maxCalls) {

    override fun load(): Single<AuthCallbacks> {
        // The lock keeps the count and previous id consistent across concurrent loads; the first
        // call gets null.
        val order = synchronized(lock) {
            val previousOrderId = lastOrder?.id
            callCount++
            call(previousOrderId)
        }

        // Emits this request itself, so callers query canRetry and value on it.
        return order.toSingle().doOnSuccess { result ->
            synchronized(lock) {
                lastOrder = result
            }
        }.map<AuthCallbacks> { this }
    }

}
