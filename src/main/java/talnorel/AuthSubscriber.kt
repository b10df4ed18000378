/*
 * Tells AuthLib listeners how an additional OAuth attempt ended: a result marks it Completed and
 * an error marks it Pending, while completion does nothing.
 */
package talnorel

import app.auth.core.AuthLib
import authmodel.AuthResult
import io.reactivex.rxjava3.observers.DisposableObserver
import state.Status

class AuthSubscriber : DisposableObserver<AuthResult>() {
    override fun onComplete() {}

    override fun onNext(t: AuthResult) {
        AuthLib.notifyListeners { onAdditionalOauthResult(Status.Completed) }
    }

    override fun onError(e: Throwable) {
        AuthLib.notifyListeners { onAdditionalOauthResult(Status.Pending) }
    }
}
