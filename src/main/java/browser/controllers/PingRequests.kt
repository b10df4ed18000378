package browser.controllers

import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

/**
 * Repeats load with a delay until canRetry is false, then emits the last order once.
 */
fun OrderPing.nextPingDelayed(delay: Long = 200L): Observable<WebOrder> {
    return load()
        .delay(delay, TimeUnit.MILLISECONDS)
        .flatMapObservable { request ->
            if (request.canRetry()) request.nextPingDelayed() else Observable.just(request.value())
        }
}
