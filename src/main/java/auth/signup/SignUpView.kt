package auth.signup

import auth.ui.AuthPresenter
import auth.ui.AuthView
import service.AuthService

/**
 * The sign-up phone step.
 */
interface SignUpView : AuthView {
    fun showPhoneError()
    fun refreshState()
    fun setAccounts(accounts: List<*>)
    fun focusPhoneInput()
}

/**
 * What the sign-up phone step calls on its presenter.
 */
interface SignUpContract : AuthPresenter {
    val isAnonymousLoginEnabled: Boolean
    fun onNextClicked()
    fun onAuthWithoutPasswordClicked()
    fun setPhone(value: String)
    fun onServiceAttached(service: AuthService)
    fun release()
}
