/*
 * Presenter with no specific provider that turns an auth state and a retry flag into parameters
 * and submits them through the base presenter.
 */
package auth.alerts

import app.auth.state.AuthState
import app.auth.core.AuthType
import auth.ui.BasePresenter

class AlreadyBoundPresenter : BasePresenter() {

    override fun getProvider(): AuthType.Provider {
        return AuthType.Provider.UNKNOWN
    }

    fun submitAuthState(authState: AuthState, retry: Boolean) {
        authState.toParams(retry)
            .let { submitParams(it) }
    }
}
