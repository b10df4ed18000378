package app.auth.api

import app.auth.core.AuthModel
import app.auth.oauth.TalnoRelCredentials
import authmodel.AuthResult
import io.reactivex.rxjava3.core.Observable

/**
 * Trades an OAuth provider's code for a sign-in at the auth service.
 */
object OAuthAuthorizer {
    fun authorize(credentials: TalnoRelCredentials, scope: String): Observable<AuthResult> =
        AuthModel.call(OAuthCodeLoginRequest(credentials, scope))
}
