/*
 * Turns any Throwable from an API call into a CommonError and hands it to a caller-supplied
 * callback. An implementer supplies only getErrorViewDelegate. mapError wraps the error as a
 * HandledError, carrying that delegate, the optional input handler and a screen strategy built by
 * ErrorScreenMapper. If there is no delegate, mapError logs the error and returns an
 * UnhandledError instead. The Rx extension helpers send stream errors through handleError, and so
 * through mapError.
 */
package auth.errors

import app.auth.AuthViewProvider
import app.auth.InputErrorHandler
import app.error.model.HandledError
import app.error.model.UnhandledError
import app.logging.AppLogger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

interface ApiErrorHandler {

    /**
     * The delegate is read again on every call, so the same handler can give a handled result at
     * one time and an unhandled one at another. ErrorScreenMapper is consulted only in the handled
     * branch.
     */
    fun mapError(
        error: Throwable,
        viewProvider: InputErrorHandler?
    ): CommonError {
        val errorViewDelegate = getErrorViewDelegate()
        return if (errorViewDelegate == null) {
            AppLogger.error("Error $error is not handled properly because apiErrorViewDelegateProvider is not provided")
            UnhandledError(error)
        } else {
            HandledError(error, errorViewDelegate, viewProvider,
                    ErrorScreenMapper.toErrorScreen(error))
        }
    }

    /**
     * Returning null here turns every mapped error into a logged UnhandledError.
     */
    fun getErrorViewDelegate(): AuthViewProvider?

    /**
     * Обработка ошибки [error]. Если неизвестно как, будет передана в [onCommonError]
     * для понимания, как хочет обработать её пользователь
     */

    fun handleError(
        error: Throwable,
        viewProvider: InputErrorHandler?,
        onCommonError: (CommonError) -> Unit
    ) {
        onCommonError(mapError(error, viewProvider))
    }

    /**
     * The mapping lambda is registered on the observer before subscribe, so it is already in place
     * when the stream starts emitting.
     */
    fun <T : Any> Observable<T>.subscribeObserverWithApiErrorHandle(
        observer: ErrorObserver,
        viewProvider: InputErrorHandler?
    ) {
        observer.onError {
            mapError(it, viewProvider)
        }
        subscribe(observer)
    }

    /**
     * Values pass straight to onNext, and each error signal of the stream goes through
     * handleError. The caller therefore only ever receives an already mapped CommonError.
     */
    fun <T : Any> Observable<T>.subscribeWithApiErrorHandle(
        onNext: (T) -> Unit,
        onCommonError: (CommonError) -> Unit,
        viewProvider: InputErrorHandler? = null,
    ): Disposable =
        subscribe(
            {
                onNext(it)
            },
            {
                handleError(it, viewProvider, onCommonError)
            }
        )

    fun <T : Any> Single<T>.subscribeWithApiErrorHandle(
        onNext: (T) -> Unit,
        onCommonError: (CommonError) -> Unit,
        viewProvider: InputErrorHandler? = null,
    ): Disposable =
        subscribe(
            {
                onNext(it)
            },
            {
                handleError(it, viewProvider, onCommonError)
            }
        )


}
