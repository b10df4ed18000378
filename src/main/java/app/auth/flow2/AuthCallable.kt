package app.auth.flow2

import android.content.Context
import app.auth.core.AuthMetaInfo
import app.auth.core.AuthModel
import app.auth.core.AuthStarter
import app.auth.user.ServiceContext
import autherrors.AuthErrors
import authmodel.AuthResult
import java.util.concurrent.Callable

/**
 * The silent-token exchange of [user], through [starter] or else the auth model. A service error
 * reaches the caller as itself, so that it can retry as the silent user the error gives.
 */
class AuthCallable(
    private val authMetaInfo: AuthMetaInfo,
    private val user: ServiceContext,
    private val starter: AuthStarter?,
    private val appContext: Context
) : Callable<AuthResult> {

    override fun call(): AuthResult = try {
        AuthFacade.silentTokenExchange(authMetaInfo, user, starter ?: AuthModel, appContext)
    } catch (e: AuthErrors.Silent) {
        throw e.cause as? AuthErrors.ServiceError ?: e
    }
}

