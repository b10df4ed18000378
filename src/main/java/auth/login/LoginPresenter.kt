/*
 * Holds the login and password typed on the login screen and turns them into button state, sign-in
 * requests and navigation. The fragment feeds each edit in through setLogin and setPassword, and
 * each call re-runs updateViews. submitLogin starts a password sign-in whose auth-check failure
 * shows the incorrect-login view. onServiceSelected runs the OAuth path and shows its errors in
 * the view.
 */
package auth.login

import android.app.Activity
import android.content.Intent
import app.auth.core.AuthType
import core.RestoreReason
import app.auth.routing.ErrorRouter
import app.interaction.AuthRouter
import auth.ui.AuthResultHandler
import auth.ui.AuthView
import app.auth.state.AuthState
import app.auth.di.AuthDependencies
import app.auth.flow2.AuthFacade
import com.vk.auth.oauth.vk.VkOAuthProviderLogin
import app.auth.payload.AuthPayload
import talnorel.AuthCallbacks as OAuthService
import talnorel.OAuthParams

internal open class LoginPresenter(params: AuthPayload?) : AuthResultHandler() {

    companion object {
        /**
         * Only results with this request code are handled in onActivityResult.
         */
        private const val GET_LOGIN_REQUEST_CODE = 16843
    }

    private var initialized: Boolean = false

    /**
     * Both start empty and are set only through setLogin and setPassword.
     */
    private var login: String = ""
    private var password: String = ""

    /**
     * The cast throws if the view is any other AuthView type.
     */
    override fun attachView(view: AuthView) {
        bindView(view as LoginView)
    }

    /**
     * updateViews(true) pushes the stored values into the fields before the OAuth services are
     * listed and shown.
     */
    open fun bindView(view: LoginView) {
        super.attachView(view)
        updateViews(initialize = true)

        if (!initialized) {
            initialized = true
        }

        view.setOAuthServices(getOAuthConfig().getServices())
        showOAuthServices()
    }

    override fun getAuthScreen(): AuthType.AuthScreen {
        return AuthType.AuthScreen.LOGIN_PASSWORD
    }

    /**
     * A result with this code is always consumed. A cancel or missing data is tracked, and the
     * keyboard is hidden only when no OAuth services are configured.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode == GET_LOGIN_REQUEST_CODE) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                AuthRouter.trackSmartLockUseCanceled()
                if (getOAuthConfig().getServices().isEmpty()) {
                    (getView() as LoginView?)?.hideKeyboard()
                }
            }
            return true
        }
        return super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRetry() {
        (getView() as LoginView?)?.showIncorrectLogin()
    }

    fun showOAuthServices() {
        (getView() as LoginView?)?.setOauthVisible(true)
    }

    fun hideOAuthServices() {
        (getView() as LoginView?)?.setOauthVisible(false)
    }

    fun setLogin(value: String) {
        login = value
        updateViews(false)
    }

    fun setPassword(value: String) {
        password = value
        updateViews(false)
    }

    /**
     * The current login is passed on so the restore flow starts from it.
     */
    open fun onForgotPasswordClick() {
        getRouter().openRestore(RestoreReason.ForgetPassword(login, null))
        getStatsTracker().trackEvent(getAuthScreen(), AuthType.Action.LOGIN, AuthType.Element.FORGOT_PASSWORD_BUTTON)
    }

    /**
     * The error router's auth-check hook shows the incorrect-login view. The login-button event is
     * tracked after startAuth is called.
     */
    fun submitLogin() {
        startAuth(
            auth = AuthState.byLogin(login, password, null),
            authResultListener = AuthResultListener(),
            errorRouter = ErrorRouter(
                authCheckHandler = { (getView() as LoginView?)?.showIncorrectLogin() }
            )
        )
        getStatsTracker().trackEvent(getAuthScreen(), AuthType.Action.LOGIN, AuthType.Element.LOGIN_BUTTON)
    }

    /**
     * metaInfo is read before the request starts. The success callback is empty, errors are shown
     * in the view, and the subscription is kept in disposables.
     */
    fun onServiceSelected(service: OAuthService) {
        AuthDependencies.onOAuthServiceClicked()
        val metaInfo = getAuthModel().getMetaInfo()
        // The provider signs the user in for the app's client id with it; the code it gives is
        // traded for a sign-in, whose result ends the flow.
        val context = getAppContext()
        VkOAuthProviderLogin.login(OAuthParams.createForService(context, service).clientId).toObservable()
            .flatMap { AuthFacade.loginWithTalnoRel(context, it, metaInfo) }
            .subscribeWithApiErrorHandle({}, { it.showInView { } })
            .also { disposables.add(it) }
    }

    /**
     * The argument passed is the "disabled" flag. Example: login "ann" with password "  " is
     * blank, so true is passed and the button stays disabled. Only initialize=true rewrites the
     * fields.
     */
    fun updateViews(initialize: Boolean) {
        if (initialize) {
            (getView() as LoginView?)?.fillCredentials(login, password)
        }
        (getView() as LoginView?)?.setLoginButtonEnabled(login.isBlank() || password.isBlank())
    }
}
