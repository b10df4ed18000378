package app.phone

import app.auth.PhoneVerificationInfo

/**
 * The phone to validate again, as the server described it: its session, mask and what skipping
 * leads to.
 */
data class AuthSession(
    val sid: String,
    val phoneMask: String,
    val isAuthenticated: Boolean,
    val action: SkipBehavior,
    val validationInfo: String?
) {
    companion object {
        fun from(info: PhoneVerificationInfo.SkipBehaviourInfo) =
            AuthSession(info.sid, info.phoneMask, info.authenticated, info.skipBehaviour, info.extra)
    }
}
