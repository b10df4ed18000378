package auth.errors

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * An observer whose errors are mapped to a CommonError and shown in the screen's view.
 */
open class ErrorObserver : Observer<Any> {
    private var mapper: ((Throwable) -> CommonError)? = null

    fun onError(mapper: (Throwable) -> CommonError) {
        this.mapper = mapper
    }

    override fun onSubscribe(d: Disposable) = Unit

    override fun onNext(t: Any) = Unit

    override fun onComplete() = Unit

    override fun onError(e: Throwable) {
        mapper?.invoke(e)?.showInView { }
    }
}
