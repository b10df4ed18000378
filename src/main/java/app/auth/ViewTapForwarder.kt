/*
 * Takes a View, ignores it and calls finish on the stored verification session.
 */
package app.auth

import android.view.View

internal class ViewTapForwarder(private val owner: PhoneValidationManager.VerificationSession) : (View) -> Unit {
    override fun invoke(p1: View) = owner.finish()
}
