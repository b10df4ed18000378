/*
 * Lists the calls the code screen makes on its presenter. VerificationPresenter implements them,
 * and the screen attaches its view before any typed code, click or lifecycle call arrives.
 */
package auth.verification

import auth.ui.AuthPresenter
import auth.ui.AuthView

/**
 * What the code screen calls on its presenter.
 */
interface VerificationContract : AuthPresenter {
    fun attachVerificationView(view: VerificationView)
    fun attachAuthView(view: AuthView)
    fun onCodeChanged(code: String)
    fun onContinueClicked()
    fun onResendClicked(anotherWay: Boolean)
    fun onRestoreClicked()
    fun onLoginByPasswordClicked()
    fun onVisibilityChanged(visible: Boolean)
    fun onPause()
    fun onResume()
    fun saveState(outState: android.os.Bundle)
}
