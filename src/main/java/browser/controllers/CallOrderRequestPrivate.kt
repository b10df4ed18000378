/*
 * Same polling step as the Observable variant but over a Single: the call gets the previous order
 * id, which is null on the first poll.
 */
package browser.controllers

import io.reactivex.rxjava3.core.Single

class CallOrderRequestPrivate(
    maxCalls: Int,
    private val call: (Int?) -> Single<WebOrder>
) : PendingCallRequest(maxCalls) {

    override fun load(): Single<OrderPing> {
        val order = synchronized(lock) {
            val previousOrderId = lastOrder?.id
            callCount++
            call(previousOrderId)
        }

        // A failed Single leaves lastOrder unchanged.
        return order.doOnSuccess { result ->
            synchronized(lock) {
                lastOrder = result
            }
        }.map<OrderPing> { this }
    }

}
