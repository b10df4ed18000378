/*
 * Listens for the outcome of the ban screen. A final auth result goes to onSuccess, and onLoading
 * is reported through onError. Both paths first remove this listener from AuthLib, so it acts only
 * once. Every other event falls through to the AuthListener default.
 */
package app.auth2

import app.auth.core.AuthLib
import app.auth.core.AuthListener
import authmodel.AuthResult
import app.auth.AccessTokenRouterInfo
import app.auth.AuthCancelReason
import talnorel.ServiceEvent
import state.Status

class BanAuthCallback(
    val onSuccess: (AuthResult) -> Unit,
    val onError: () -> Unit,
) : AuthListener {
    override fun onStart() {
        super.onStart()
    }

    override fun onAuthResult(authResult: AuthResult) {
        // Unregisters before the callback runs, so later AuthLib events no longer reach this
        // listener.
        AuthLib.removeListener(this)
        onSuccess(authResult)
    }

    override fun onPrepare() {
        super.onPrepare()
    }

    override fun onAuthFinished() {
        super.onAuthFinished()
    }

    override fun onLoading() {
        // For this listener, onLoading ends the flow as a failure and removes it the same way a
        // result does.
        AuthLib.removeListener(this)
        onError()
    }

    override fun onBack() {
        super.onBack()
    }

    override fun onCancel(reason: AuthCancelReason) {
        super.onCancel(reason)
    }

    override fun onError(error: AccessTokenRouterInfo) {
        super.onError(error)
    }

    override fun onResult(event: ServiceEvent) {
        super.onResult(event)
    }

    override fun onDismiss() {
        super.onDismiss()
    }

    override fun onAdditionalOauthResult(status: Status) {
        super.onAdditionalOauthResult(status)
    }

    override fun onClose() {
        super.onClose()
    }
}
