/*
 * Holds the password typed on the password screen and turns the screen's events into auth steps:
 * continue authorizes by login and password, forgot opens restore, and verify by phone requests a
 * code and opens the code screen. attachViewState fills the view from the PasswordData and any
 * saved password. Every change to the password property refreshes the error and the continue
 * button through updateViews.
 */
package auth.password

import app.auth.state.AuthState
import app.interaction.AuthRouter
import auth.verification.CodeRequests
import auth.verification.VerificationFragment
import app.auth.core.FlowType as AuthCallbacks
import app.auth.core.AuthStats
import core.RestoreReason
import app.auth.routing.ErrorRouter
import auth.signup.SignUpDependencies
import auth.ui.AuthResultHandler

open class PasswordPresenter(
    private val passwordData: PasswordData?
) : AuthResultHandler(), PasswordActions {

    private val authHelper: SignUpDependencies

    init {
        val context = getAppContext()
        authHelper = SignUpDependencies(context, getSignUpDataHolder(), getRouter())
    }

    /**
     * The setter refreshes the view on every assignment, including the one caused by setPassword
     * during attach through the fragment's text watcher.
     */
    private var password = ""
        set(value) {
            field = value
            updateViews()
        }

    override fun attachViewState(view: PasswordView) {
        super.attachView(view)
        // With no PasswordData the view is sent back, but the rest of the attach still runs.
        passwordData?.let { view.showPublicLogin(it.login, it.loginSaved) } ?: view.goBack()
        if (passwordData?.passwordSaved == true) {
            view.showForgetPasswordState()
        }
        getAuthModel().getSavedPassword()?.let { view.setPassword(it) }

        updateViews()
    }

    override fun onRetry() {
        val view = getView() as PasswordView?
        view?.showPasswordError()
    }

    open fun createViewState(): AuthResultHandler.AuthResultListener {
        return AuthResultListener()
    }

    override val analyticsScreen get() = AuthStats.AnalyticsScreen.UNKNOWN

    /**
     * Whitespace-only text counts as empty, so "  " gives false.
     */
    override val isContinueEnabled: Boolean
        get() = !password.isBlank()

    override fun onPasswordChanged(password: String) {
        this.password = password
    }

    private fun updateViews() {
        (getView() as PasswordView?)?.clearPasswordError()
        (getView() as PasswordView?)?.setContinueEnabled(password.isBlank())
    }

    override fun onForgetPasswordClicked() {
        getRouter().openRestore(
            RestoreReason.ForgetPassword(
                passwordData?.login,
                getAuthModel().getAuthParams()
            )
        )
    }

    override fun onContinueClicked() {
        val login = passwordData?.login ?: ""

        // Without PasswordData the login sent is empty; an auth check failure reported through
        // ErrorRouter shows the password error.
        authorize(
            AuthState.byLogin(login, password, getAuthModel().getAuthParams()),
            createViewState(),
            getAuthModel().getMetaInfo().copy(flowType = AuthCallbacks.BY_LOGIN),
            ErrorRouter(authCheckHandler = { (getView() as PasswordView?)?.showPasswordError() })
        )
    }

    override fun onVerifyByPhoneClicked() {
        // The login is needed to request a code, so nothing happens without PasswordData.
        passwordData ?: return

        AuthRouter.trackSelectAuthByPhone()
        // A code is sent to the login's phone and the code screen opens, with a way back to the
        // password.
        val login = passwordData.login
        // Request failures go to onError, and the subscription is kept in disposables.
        CodeRequests.validatePhone(login).subscribe({ validation ->
            authHelper.signUpRouter.openCodeScreen(
                VerificationFragment.createScreen(login, validation, VerificationFragment.FLOW_AUTH) {
                    putBoolean(VerificationFragment.ARG_LOGIN_BY_PASSWORD, true)
                }
            )
        }, { onError(it) }).also { disposables.add(it) }
    }
}
