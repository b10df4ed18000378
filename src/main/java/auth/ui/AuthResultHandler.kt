/*
 * Base presenter whose listener answers every auth result by having the common error show itself
 * in the view, with onRetry as its retry callback.
 */
package auth.ui

import auth.answer.AuthAnswer
import app.auth.state.AuthState
import auth.errors.CommonError

abstract class AuthResultHandler : BasePresenter() {

    abstract fun onRetry()

    open inner class AuthResultListener : AuthResultListenerBase() {

        override fun onAuthResult(authState: AuthState, answer: AuthAnswer, commonError: CommonError) {
            commonError.showInView { onRetry() }
        }
    }
}
