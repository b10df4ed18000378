package auth.verification

import auth.ui.AuthView

/**
 * The code screen as its presenter drives it.
 */
interface VerificationView : AuthView {
    fun showCodeState(codeState: CodeState)
    fun setCode(code: String)
    fun showCodeError(message: String)
    fun clearCodeError()
    fun setContinueEnabled(enabled: Boolean)
    fun showLoginByPassword()
    fun setBusy(busy: Boolean)
}
