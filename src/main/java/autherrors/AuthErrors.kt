package autherrors

import auth.answer.AuthAnswer
import bans.BanInfo
import credentials.AuthConfig

/**
 * Why a sign-in failed.
 */
sealed class AuthErrors(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {

    /**
     * The silent-token exchange failed; silentTokenWasUsed tells whether the token is spent.
     */
    class Silent(
        val silentTokenWasUsed: Boolean,
        val titleRes: Int,
        message: String,
        cause: Throwable?
    ) : AuthErrors(message, cause)

    class Unknown : AuthErrors()

    /**
     * The sign-in must be made through the service: as the silent user of token and uuid, whose
     * token expires at expireTime (ms since the epoch).
     */
    class ServiceError(
        private val token: String,
        private val uuid: String,
        private val expireTime: Long
    ) : AuthErrors("Sign in through the service") {
        fun token() = token

        fun uuid() = uuid

        fun expireTime() = expireTime
    }

    /**
     * What the server says of the user's phone: a code of what it asks, with the verification's
     * sid, the phone's mask and the extra data of its skip behaviour.
     */
    data class ErrorInfo(val code: Int, val sid: String, val phoneMask: String, val extra: String?)

    /**
     * The user's phone must be verified before the sign-in.
     */
    class PhoneVerificationError(val info: ErrorInfo) : AuthErrors("Phone verification needed")

    /**
     * The sign-in continues on the OAuth page at url.
     */
    class OauthError(
        val url: String,
        val accessToken: String?,
        val phone: String?,
        val sid: String?
    ) : AuthErrors("OAuth redirect")

    /**
     * The sign-in isn't available here: the passport page takes over with the user's token.
     */
    class AuthUnavailableError(val accessToken: String, val authConfig: AuthConfig?) : AuthErrors("Auth unavailable")

    class BanError(val banInfo: BanInfo) : AuthErrors("User is banned")

    /**
     * Any other error of the sign-in, as it came.
     */
    class OtherAuthError(cause: Throwable) : AuthErrors(cause.message, cause)

    /**
     * The auth server refused the sign-in with answer.
     */
    class AuthAnswerError(val answer: AuthAnswer) : AuthErrors(answer.errorDescription)
}
