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
     * The auth server refused the sign-in with answer.
     */
    class AuthAnswerError(val answer: AuthAnswer) : AuthErrors(answer.errorDescription)
}
