package app.binding

import dd.m_2
import zd.b_2

class EventRelay private constructor() {

    /**
     * One subject, shared by everyone through getInstance.
     */
    private val subject = b_2.g0<Any>()


    fun asObservable(): m_2<Any> = subject


    fun emit(o: Any) = subject.e(o)


    companion object {

        // обычный singleton
        private val instance = EventRelay()


        fun getInstance() = instance

    }
}
