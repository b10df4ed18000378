/*
 * Screens the phone validation presenter drives, plus a hook to wrap a request stream in a timer.
 */
package app.phone

import app.vk.auth.ErrorMessageMapper
import auth.errors.ErrorView
import io.reactivex.rxjava3.core.Observable

interface PhoneValidationView : ErrorView {
    fun showUnlinkScreen(metaInfo: AuthSession)

    fun showRevalidationPrompt(metaInfo: AuthSession)

    fun showUnlinkAlert(metaInfo: AuthSession, message: String)

    fun showInfoMessage(message: String)
    fun showErrorMessage(errorMessage: String)

    /**
     * Skipped errors show nothing; toast errors go to showErrorMessage and the rest to
     * showInfoMessage.
     */
    fun showError(error: ErrorMessageMapper.VkError) {
        if (error.shouldSkip) return
        if (error.isToast) {
            showErrorMessage(error.text)
        } else {
            showInfoMessage(error.text)
        }
    }

    fun <T : Any> wrapWithTimer(observable: Observable<T>): Observable<T>
}
