package auth.signup.password

import app.binding.TextEvent
import app.results.ErrorResult
import auth.ui.AuthView
import io.reactivex.rxjava3.core.Observable

/**
 * The sign-up password step.
 */
interface PasswordSignUpView : AuthView {
    fun setSubmitEnabled(enabled: Boolean)
    fun showError(errorText: String)
    fun setLoading(loading: Boolean)
    fun getPasswordChanges(): Observable<TextEvent>
    fun updateMinLengthHint()
    fun setPasswords(password: String, repeat: String)
    /** Shows the server's verdict on the typed password in the strength bar. */
    fun showPasswordCheck(result: ErrorResult)
}
