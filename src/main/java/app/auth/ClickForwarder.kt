/*
 * When invoked with no arguments, calls finish on the stored verification session.
 */
package app.auth

internal class ClickForwarder(private val owner: PhoneValidationManager.VerificationSession) : () -> Unit {
    override fun invoke() = owner.finish()
}
