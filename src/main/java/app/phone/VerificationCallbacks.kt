package app.phone

import app.auth.PhoneVerificationInfo
import auth.verification.CodeRequests
import auth.verification.VerificationFragment
import autherrors.AuthErrors
import io.reactivex.rxjava3.functions.Consumer

/**
 * A code was sent for the validation: the code screen opens for it.
 */
class VerificationResultCallback(
    private val presenter: PhoneValidationPresenterImpl,
    private val skipAllowed: Boolean,
    private val isOAuth: Boolean,
    private val phone: String
) : Consumer<CodeRequests.Validation> {
    override fun accept(validation: CodeRequests.Validation) {
        presenter.router.openCodeScreen(
            VerificationFragment.createScreen(phone, validation, VerificationFragment.FLOW_VALIDATION)
        )
    }
}

/**
 * The server asking for another phone verification goes back to the presenter as a result;
 * any other error is shown.
 */
class VerificationErrorCallback(
    private val presenter: PhoneValidationPresenterImpl,
    private val sid: String,
    private val skipAllowed: Boolean,
    private val isOAuth: Boolean,
    private val phone: String,
    private val isAuthByPhone: Boolean
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        if (error is AuthErrors.PhoneVerificationError) {
            presenter.onResult(PhoneVerificationInfo.parse(error.info), isAuthByPhone)
        } else {
            presenter.handleError(error, null) { it.handle {} }
        }
    }
}
