/*
 * Wraps one shared PublishSubject: emit pushes any object into it, and subscribers of asObservable
 * get only the events emitted after they subscribe.
 */
package app.binding

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class EventRelay private constructor() {

    private val subject = PublishSubject.create<Any>()


    fun asObservable(): Observable<Any> = subject


    fun emit(o: Any) = subject.onNext(o)


    companion object {

        // обычный singleton
        private val instance = EventRelay()


        fun getInstance() = instance

    }
}
