package autherrors

import auth.answer.AuthAnswer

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
     * The auth server refused the sign-in with answer.
     */
    class AuthAnswerError(val answer: AuthAnswer) : AuthErrors(answer.errorDescription)
}
