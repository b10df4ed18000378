package browser.controllers

import io.reactivex.rxjava3.core.Single

/**
 * One step of polling an order: [load] asks the API again, [canRetry] says whether another step may
 * follow, and [value] is the order last loaded.
 */
interface OrderPing {
    fun load(): Single<OrderPing>

    fun canRetry(): Boolean

    fun value(): WebOrder
}
