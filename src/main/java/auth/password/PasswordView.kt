package auth.password

import auth.ui.AuthPresenter
import auth.ui.AuthView

/**
 * The password step for a known login.
 */
interface PasswordView : AuthView {
    fun showPublicLogin(publicLogin: String, isLoginPhone: Boolean)
    /** The flag means disabled. */
    fun setContinueEnabled(isEnabled: Boolean)
    fun showForgetPasswordState()
    fun showPasswordError()
    fun setPassword(password: String)
    fun clearPasswordError()
    fun setLoading(isLoading: Boolean)
    fun goBack()
}

/**
 * What the password step calls on its presenter.
 */
interface PasswordActions : AuthPresenter {
    val isContinueEnabled: Boolean
    fun attachViewState(view: PasswordView)
    fun onPasswordChanged(password: String)
    fun onForgetPasswordClicked()
    fun onVerifyByPhoneClicked()
    fun onContinueClicked()
}
