package deferred

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.SingleSubject
import java.util.concurrent.CancellationException

/**
 * An answer given once: [resolve] hands [result] its value, [cancel] ends it with a
 * CancellationException.
 */
class Deferred {
    private val subject = SingleSubject.create<Unit>()

    val result: Single<Unit>
        get() = subject

    fun resolve(value: Unit) = subject.onSuccess(value)

    fun cancel() = subject.onError(CancellationException())
}
