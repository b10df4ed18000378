package app.auth2

import androidx.fragment.app.FragmentActivity
import app.auth.AuthCancelReason
import app.auth.core.AuthLib
import app.auth.core.AuthListener
import app.auth.core.AuthMetaInfo
import autherrors.AuthErrors
import authmodel.AuthResult

/**
 * Waits for the end of the phone verification that an auth error asked for: the sign-in it
 * gives goes to the auth action, and a cancel closes the auth.
 */
class AuthLauncher(
    val activity: FragmentActivity,
    val authAction: (AuthResult) -> Unit,
) {
    fun launchAuth(
        error: AuthErrors.PhoneVerificationError,
        authMetaInfo: AuthMetaInfo,
        authAction: (AuthResult) -> Unit = this.authAction,
        closeAuth: () -> Unit
    ) {
        AuthLib.addListener(object : AuthListener {
            override fun onAuthResult(authResult: AuthResult) {
                AuthLib.removeListener(this)
                authAction(authResult)
            }

            override fun onCancel(reason: AuthCancelReason) {
                AuthLib.removeListener(this)
                closeAuth()
            }
        })
    }
}
