/*
 * Base for view-value Observables: subscribing registers the subclass listener first and then
 * emits currentValue, so the present value arrives before any change. asObservable's
 * DelegatingObservable registers the listener alone and skips that first value.
 */
package app.binding

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer

abstract class ViewValueObservable<T : Any> : Observable<T>()  {

    abstract fun currentValue(): T

    abstract fun subscribeListener(observer: Observer<in T>)

    override fun subscribeActual(observer: Observer<in T>) {
        subscribeListener(observer)
        observer.onNext(currentValue())
    }

    // подписка без эмиссии текущего значения
    fun asObservable(): Observable<T> = DelegatingObservable()

    inner class DelegatingObservable : Observable<T>() {

        override fun subscribeActual(observer: Observer<in T>) {
            subscribeListener(observer)
        }
    }
}
