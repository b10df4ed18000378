/*
 * Presenter with no specific provider that backs the phone confirmation sheet. It supplies the
 * sheet's screen params, routes back to phone entry with the stored sid, or requests a fresh code
 * and opens the verification screen. Failures of the code request are shown in a themed alert
 * dialog with a message mapped from the error.
 */
package auth.alerts

import res.StringRes
import android.app.Activity
import app.auth.core.AuthType
import app.vk.auth.ErrorMessageMapper
import auth.ui.BasePresenter
import auth.ui.ScreenParams
import auth.verification.CodeRequests
import auth.verification.VerificationFragment
import dialog.ThemedAlertDialog
import analytics.Screen

class PhoneValidation(
    private val sid: String,
    private val maskedPhone: String,
    private val activity: Activity,
) : BasePresenter() {

    override fun getProvider(): AuthType.Provider {
        return AuthType.Provider.UNKNOWN
    }

    /**
     * Overrides the base handler so that errors appear as a dialog on the activity given to the
     * constructor. The OK button has no listener and only closes the dialog.
     */
    override fun onError(error: Throwable) {
        ThemedAlertDialog.DialogBuilder(activity)
            .setMessage(ErrorMessageMapper.toErrorMessage(activity, error).text)
            .setTitle(activity.getString(StringRes.ERROR_TITLE))
            .setPositiveButton(activity.getString(StringRes.BUTTON_OK), null)
            .show()
    }

    fun openEnterPhoneScreen() {
        getRouter().openEnterPhone(sid = sid)
    }

    /**
     * Sends a code to the phone for this sid, then opens the code screen; a failure shows the
     * error dialog.
     */
    fun openPhoneValidationScreen() {
        // The subscription is added to the base presenter's disposables rather than being dropped.
        CodeRequests.resendCode(sid).subscribe({ validation ->
            getRouter().openCodeScreen(
                VerificationFragment.createScreen(maskedPhone, validation, VerificationFragment.FLOW_VALIDATION)
            )
        }, { onError(it) }).also { disposables.add(it) }
    }

    fun createAskNumberAlert(): ScreenParams {
        return ScreenParams(Screen.VERIFICATION_ASK_NUMBER, false)
    }

    companion object {
    }
}
