/*
 * Calls onCancel on any listener it is invoked with, passing the stored reason.
 */
package app.auth

import app.auth.core.AuthListener

internal class ActionApplier(private val owner: AuthCancelReason) : (AuthListener) -> Unit {

    override fun invoke(listener: AuthListener) {
        listener.onCancel(owner)
    }

}
