/*
 * Holds the sign-up password state and decides when it may be submitted. Edits arrive through
 * setPassword and setRepeatedPassword. In strong-password mode, attachView also subscribes to
 * debounced password changes, and each change starts a server strength check whose result drives
 * the strength bar and continue button. Outside that mode, submit checks length and equality
 * locally. A passing submit hands the password to the sign-up strategy and records the screen as a
 * success.
 */
package auth.signup.password

import app.auth.core.AuthType
import app.extensions.addTo
import app.extensions.isActive
import features.FeatureFlags
import app.logging.AppLogger
import app.results.ErrorResult
import app.vk.auth.ErrorMessageMapper
import auth.R
import auth.errors.CommonError
import auth.ui.AuthView
import auth.ui.BasePresenter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

// Password sign-up presenter with validation, error handling, and reactive form logic
open class PasswordSignUpPresenter : BasePresenter() {
    internal var password: String
    internal var repeatedPassword: String
    private val passwordRequestFactory: PasswordRequestFactory
    private val minPasswordLength: Int
    /**
     * Set once a failed check shows its error, so repeated failures do not show it again; the next
     * completed check clears it.
     */
    private var isErrorShown: Boolean = false
    private var disposable: Disposable? = null
    /** The value the last strength check was started for; setPassword has stored the typed one already. */
    private var checkedPassword: String? = null

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun getScreenType(): AuthType.ScreenType {
        return AuthType.ScreenType.PASSWORD
    }

    private fun onPasswordChanged(value: String) {
        // A new check starts unless this same value is already being checked by a running request;
        // for example, retyping "abc" while its first check is in flight sends nothing new.
        val isEqual = checkedPassword == value
        if (!isEqual || !disposable.isActive()) {
            // An emptied field restores the minimum-length hint instead of asking the server.
            if (value.length == 0) {
                (getView() as PasswordSignUpView?)?.updateMinLengthHint()
            } else {
                // Disposing the previous request keeps its result from overwriting the newer
                // value's result.
                disposable?.dispose()
                checkedPassword = value
                disposable = passwordRequestFactory.createRequest(value).subscribeWithApiErrorHandle(
                    { onSubmitFailed(it) },
                    { handlePasswordCheckError(it) }
                )
            }
        }
    }

    private fun handlePasswordCheckError(error: CommonError) {
        val throwable = error.throwable
        AppLogger.logError(throwable)
        // The mapped message appears only while isErrorShown is false, so a run of failed checks
        // shows one error until a check completes.
        error.handle(object : Function0<Unit> {
            override fun invoke() {
                if (!isErrorShown) {
                    (getView() as PasswordSignUpView?)?.showError(ErrorMessageMapper.toErrorMessage(getAppContext(), throwable).text)
                }
                isErrorShown = true
            }
        })
    }

    /**
     * Handles a completed strength check: the result updates the strength bar, and the button is
     * enabled only when the server marks the password acceptable.
     */
    private fun onSubmitFailed(error: ErrorResult) {
        isErrorShown = false
        (getView() as PasswordSignUpView?)?.showPasswordCheck(error)
        (getView() as PasswordSignUpView?)?.setSubmitEnabled(error.isAcceptable)
    }

    override fun attachView(view: AuthView) {
        super.attachView(view)

        (view as PasswordSignUpView).setPasswords(password, repeatedPassword)

        val credentials = getSignUpDataHolder().credentials
        if (credentials != null) {
            val passwordUsed = getSignUpDataHolder().savedPassword != null
            SignUpStats.onCredentialsChecked(credentials, passwordUsed)
        }

        if (isStrongPasswordEnabled()) {
            // Check the password strength once typing pauses
            val schedulerContext = AndroidSchedulers.mainThread()
            // debounce emits on a background scheduler, so results move to the main thread before
            // touching views, and the subscription is collected into disposables.
            view.getPasswordChanges()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .observeOn(schedulerContext)
                .subscribe { change -> onPasswordChanged(change.text.toString()) }
                .addTo(disposables)
        }

        // This runs after setPasswords, so the button starts disabled even when a saved password
        // was restored.
        view.setSubmitEnabled(false)
    }

    fun setRepeatedPassword(value: String) {
        repeatedPassword = value
    }

    fun submit() {
        if (!isStrongPasswordEnabled()) {
            // Outside strong mode the password is checked here: long enough, and repeated.
            if (password.length < minPasswordLength) {
                (getView() as PasswordSignUpView?)?.showError(getAppContext().getString(R.string.vk_auth_password_too_short, minPasswordLength))
                return
            }
            if (password != repeatedPassword) {
                (getView() as PasswordSignUpView?)?.showError(getAppContext().getString(R.string.vk_auth_passwords_not_match))
                return
            }
        }
        // In strong-password mode the server's check has already passed; the repeat field is
        // hidden in that mode and is not compared.
        getSignUpStrategy().onPasswordEntered(password, getAuthModel().getMetaInfo())
        SignUpStats.onScreenSuccess(getScreenType())
    }

    fun isStrongPasswordEnabled(): Boolean {
        return FeatureFlags.FeatureFlag.FEATURE_STRONG_PASSWORD.isEnabled()
    }

    fun getMinPasswordLength(): Int {
        return minPasswordLength
    }

    fun setPassword(value: String) {
        // In strong mode this disables the button on every edit; only a completed strength check
        // can enable it again.
        val shouldEnable = !isStrongPasswordEnabled() && !value.isBlank()
        (getView() as PasswordSignUpView?)?.setSubmitEnabled(shouldEnable)
        password = value
    }

    init {
        val initialPassword = getSignUpDataHolder().password ?: ""
        password = initialPassword
        repeatedPassword = initialPassword
        passwordRequestFactory = PasswordRequestFactory(getSignUpDataHolder())
        val passwordPolicy = getSignUpDataHolder().passwordPolicy
        // Falls back to 8 characters when the sign-up data has no password policy.
        minPasswordLength = if (passwordPolicy != null) passwordPolicy.minLength else 8
    }

    companion object {
    }
}
