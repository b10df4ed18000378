/*
 * Drives the sign-up phone screen: it keeps the typed phone, checks it on Next, asks the server
 * for a code and then opens the code screen. Each view call casts to SignUpView and is null-safe,
 * so calls made with no view attached do nothing. Attaching a view pushes the stored accounts, and
 * release resets the shared auth dependencies.
 */
package auth.signup

import android.content.Intent
import app.auth.InputErrorHandler
import app.auth.di.AuthDependencies
import app.interaction.AuthRouter as AuthAnalytics
import auth.ui.AuthView
import auth.verification.CodeRequests
import auth.verification.VerificationFragment
import app.auth.core.AuthType
import auth.ui.BasePresenter
import features.FeatureFlags
import screen.SignUpScreen
import service.AuthService
import tracking.AuthMethod
import tracking.AuthMethodTracker

open class SignUpPresenter(arguments: SignUpScreen.Arguments?) : BasePresenter(),
    SignUpContract {

    private val dependencies = SignUpDependencies(getAppContext(), getSignUpDataHolder(), getRouter())
    private var awaitingInput = false
    private var viewAttached = false
    private var phone = ""

    override val authType: AuthType.Kind
        get() = AuthType.Kind.LOGIN

    /**
     * Blank or whitespace-only input, such as "  ", shows the phone error without any network
     * call.
     */
    override fun onNextClicked() {
        AuthAnalytics.trackAuthStart()
        if (getPhone().trim().isNotEmpty()) {
            submitPhone(getPhone().trim())
        } else {
            (getView() as SignUpView?)?.showPhoneError()
        }
    }

    /**
     * Asks the server to send a code to the phone, then opens the code screen for its sid. The
     * server's errors are shown as their strategy says (under the phone when they are about it);
     * one that no view can show gives the phone error.
     */
    private fun submitPhone(phone: String) {
        // The subscription goes into disposables, and the view is passed as the input-error
        // handler only when it implements one, otherwise null.
        CodeRequests.validatePhone(phone).subscribeWithApiErrorHandle({ validation ->
            getRouter().openCodeScreen(
                VerificationFragment.createScreen(phone, validation, VerificationFragment.FLOW_SIGN_UP)
            )
        }, { error ->
            error.handle { (getView() as SignUpView?)?.showPhoneError() }
        }, getView() as? InputErrorHandler).also { disposables.add(it) }
    }

    override fun onAuthWithoutPasswordClicked() {
        AuthAnalytics.trackRegistrationStart()
        AuthMethodTracker.track(AuthMethod.AUTH_WITHOUT_PASSWORD)
        // The flag is set on the shared data holder before the route opens.
        getSignUpDataHolder().passwordlessAuth = true
        getRouter().openPasswordlessAuth()
    }

    override fun setPhone(value: String) {
        this.phone = value
        if (awaitingInput) {
            awaitingInput = false
        }
        (getView() as SignUpView?)?.refreshState()
    }

    override fun attachView(view: AuthView) {
        super.attachView(view)
        (view as SignUpView).setAccounts(getSignUpDataHolder().accounts)
        view.refreshState()
        if (!viewAttached) {
            viewAttached = true
        }
    }

    /**
     * This is open so that subclasses can supply the phone, and onNextClicked reads the phone
     * through this getter rather than the field.
     */
    open fun getPhone(): String = phone

    override fun onServiceAttached(service: AuthService) {
        service.startAuth(getAppContext())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Request 16843 is always consumed by returning true, and any other request code goes to
        // the base presenter.
        if (requestCode == 16843) {
            // -1 is Activity.RESULT_OK, so any other result or a missing Intent counts as a
            // cancel, and focus moves to the phone input only when there are no stored accounts.
            if (resultCode != -1 || data == null) {
                AuthAnalytics.trackSmartLockUseCanceled()
                if (getSignUpDataHolder().accounts.isEmpty()) {
                    (getView() as SignUpView?)?.focusPhoneInput()
                }
            }
            return true
        }

        return super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The flag is read on each access.
     */
    override val isAnonymousLoginEnabled: Boolean
        get() = FeatureFlags.FeatureFlag.FEATURE_TEST_ANONYMOUS_TOGGLE.isEnabled()

    override fun release() {
        AuthDependencies.reset()
    }

    companion object
}
