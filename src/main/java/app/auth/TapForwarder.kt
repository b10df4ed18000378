package app.auth

/**
 * When invoked with no arguments, calls finish on the stored verification session.
 */
internal class TapForwarder(private val owner: PhoneValidationManager.VerificationSession) : () -> Unit {
    override fun invoke() = owner.finish()
}
