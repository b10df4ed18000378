package app.extensions

import app.logging.ErrorLogger
import dd.m_2
import dd.s_2
import ed.b_2
import ed.c_2

internal fun logThrowable(e:Throwable) {
    reportError(e)
}

/**
 * Any Throwable from d() becomes null.
 */
public inline fun <T : Any> m_2<T>.getValueOrNull() : T? = try {
    d()
} catch ( e: Throwable ) {
    null
}

/**
 * A null receiver counts as inactive; otherwise active while d() is false.
 */
internal val c_2?.isActive: Boolean
    get() = this?.let { !it.d()} ?: false

internal fun reportError(e: Throwable) {
    ErrorLogger.log(e)
}

internal inline fun b_2?.addToComposite( disposable: c_2?) {
    // A no-op when either side is null.
    if ( disposable != null ) this?.b(disposable)
}

/**
 * logThrowable is passed as the second handler, so each Throwable it gets goes to ErrorLogger.
 */
internal  fun <T> m_2<T>.subscribeSingle( consumer: (T) -> Unit ): c_2 = this
    .Z(
            { item: T ->
                consumer.invoke( item  )
            }, ::logThrowable
    )

internal  fun <T> s_2<T>.subscribeObservable( consumer: (T) -> Unit ): c_2 = this
        .w(
                { item: T ->
                    consumer.invoke( item )
                }, ::logThrowable
        )
