package auth.login

import app.interaction.AuthStepType
import auth.ui.AuthView
import talnorel.AuthCallbacks as OAuthService

/**
 * The login and password screen as LoginPresenter drives it.
 */
internal interface LoginView : AuthView {
    fun setOauthVisible(visible: Boolean)
    fun fillCredentials(login: String, password: String?)
    fun hideKeyboard()
    fun getFormFields(): List<Pair<AuthStepType.ElementId, () -> String>>
    fun setOAuthServices(services: List<OAuthService>)
    fun showIncorrectLogin()
    /** The flag means disabled. */
    fun setFieldsEnabled(disabled: Boolean)
    /** The flag means disabled. */
    fun setLoginButtonEnabled(disabled: Boolean)
}
