package auth.verification

/**
 * Whether the code screen still waits for the code sent, or the code has expired and a new one
 * must be asked for.
 */
sealed class VerificationState {
    object Waiting : VerificationState()
    object Retry : VerificationState()
}
