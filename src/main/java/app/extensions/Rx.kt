package app.extensions

import app.logging.AppLogger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

internal fun logThrowable(e:Throwable) {
    reportError(e)
}

/**
 * Any Throwable from blockingFirst() becomes null.
 */
public inline fun <T : Any> Observable<T>.getValueOrNull() : T? = try {
    blockingFirst()
} catch ( e: Throwable ) {
    null
}

/**
 * A null receiver counts as inactive; otherwise active while isDisposed is false.
 */
internal fun Disposable?.isActive(): Boolean =
    this?.let { !it.isDisposed } ?: false

internal fun reportError(e: Throwable) {
    AppLogger.logError(e)
}

internal inline fun CompositeDisposable?.addToComposite( disposable: Disposable?) {
    // A no-op when either side is null.
    if ( disposable != null ) this?.add(disposable)
}

/**
 * logThrowable is passed as the second handler, so each Throwable it gets goes to AppLogger.
 */
internal  fun <T : Any> Observable<T>.subscribeSingle( consumer: (T) -> Unit ): Disposable = this
    .subscribe(
            { item: T ->
                consumer.invoke( item  )
            }, ::logThrowable
    )

internal  fun <T : Any> Single<T>.subscribeObservable( consumer: (T) -> Unit ): Disposable = this
        .subscribe(
                { item: T ->
                    consumer.invoke( item )
                }, ::logThrowable
        )
