/*
 * Polls an order through an Observable-returning call, feeding it the previous order's id and
 * recording the first result.
 */
package browser.controllers

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

class CallOrderRequest(
    maxCalls: Int,
    private val call: (Int?) -> Observable<WebOrder>
) : PendingCallRequest(maxCalls) {

    override fun load(): Single<OrderPing> {
        val order = synchronized(lock) {
            val previousOrderId = lastOrder?.id
            callCount++
            call(previousOrderId)
        }

        // firstOrError fails if the source completes empty, and the request itself, not the order,
        // is emitted.
        return order.firstOrError().doOnSuccess { result ->
            synchronized(lock) {
                lastOrder = result
            }
        }.map<OrderPing> { this }
    }

}
