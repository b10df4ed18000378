package app.binding

import dd.m_2
import dd.q_2

abstract class ViewValueObservable: m_2<Any?>()  {

    abstract fun currentValue(): Any?

    abstract fun subscribeListener(observer: q_2<in Any?>)

    /**
     * The listener is attached before the current value is sent, so a change in between is not
     * lost.
     */
    override fun b0(observer: q_2<in Any?>) {
        subscribeListener(observer)
        observer.e(currentValue())
    }

    // подписка без эмиссии текущего значения
    fun asObservable(): m_2<Any?> = DelegatingObservable()

    inner class DelegatingObservable : m_2<Any?>() {

        override fun b0(observer: q_2<in Any?>) {
            subscribeListener(observer)
        }
    }
}
