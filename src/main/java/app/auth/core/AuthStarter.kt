package app.auth.core

import app.service.ServiceContext

interface AuthStarter {
    fun startFlow(
        context: ServiceContext,
        params: AuthParams,
        callbacks: AuthCallbacks
    ): Result

    /**
     * cause and message are both nullable, so an Error may carry neither.
     */
    sealed class Result {
        data class Error(
            val cause: Throwable?,
            val message: String?,
            val silentTokenWasUsed: Boolean
        ) : Result()
    }
}
