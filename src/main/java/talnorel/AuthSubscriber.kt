package talnorel

import app.auth.core.AuthLib
import auth.AuthResult
import state.Status

class AuthSubscriber : wd.a_2<AuthResult>() {
    override fun a() {}

    /**
     * Success reports Completed; the result value itself is not passed on.
     */
    override fun e(t: AuthResult) {
        AuthLib.notifyListeners { l -> l.onAdditionalOauthResult(Status.Completed) }
    }

    /**
     * Any failure reports Pending to listeners, not a distinct error status.
     */
    override fun onError(e: Throwable) {
        AuthLib.notifyListeners { l -> l.onAdditionalOauthResult(Status.Pending) }
    }
}
