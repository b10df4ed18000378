/*
 * Starts an auth flow and returns a sealed Result: Success with the AuthResult, or Error with an
 * optional cause and message, plus whether a silent token was used.
 */
package app.auth.core

import app.auth.state.AuthState
import app.auth.user.ServiceContext
import authmodel.AuthResult

interface AuthStarter {
    fun startFlow(
        context: ServiceContext,
        params: AuthState?,
        callbacks: FlowType
    ): Result

    sealed class Result {
        data class Success(val authResult: AuthResult) : Result()

        data class Error(
            val cause: Throwable?,
            val message: String?,
            val silentTokenWasUsed: Boolean
        ) : Result()
    }
}
