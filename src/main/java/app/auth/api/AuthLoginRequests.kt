package app.auth.api

import api.ApiMethodRequest
import app.auth.oauth.TalnoRelCredentials
import app.auth.state.AuthState
import auth.answer.AuthAnswer
import autherrors.AuthErrors
import authmodel.AuthResult
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/**
 * A sign-in on the auth API: the answer is the signed-in user and their token, or the server's
 * refusal (an [AuthErrors.AuthAnswerError], or a [AuthErrors.ServiceError] with the silent token
 * to sign in with instead).
 */
abstract class AuthLoginRequest(method: String) : ApiMethodRequest(method) {

    override fun parse(response: JSONObject): AuthResult {
        val answer = response.getJSONObject("response")
        if (answer.has("silent_token")) {
            throw AuthErrors.ServiceError(
                answer.getString("silent_token"),
                answer.getString("silent_token_uuid"),
                System.currentTimeMillis() + answer.getLong("silent_token_ttl") * 1000
            )
        }
        if (answer.has("error")) {
            throw AuthErrors.AuthAnswerError(
                AuthAnswer(answer.getString("error"), null, answer.optString("error_type"), answer.optString("error_description"))
            )
        }
        return AuthResult(UserId(answer.getLong("user_id")), answer.getString("access_token"))
    }
}

class PasswordLoginRequest(authState: AuthState) : AuthLoginRequest("auth.login") {
    init {
        addParam("username", authState.login)
        addParam("password", authState.password)
        authState.retry?.let { addParam("retry", if (it) 1 else 0) }
    }
}

class AccessTokenLoginRequest(accessToken: String) : AuthLoginRequest("auth.loginByToken") {
    init {
        addParam("token", accessToken)
    }
}

class ExchangeTokenLoginRequest(exchangeToken: String, userId: UserId) : AuthLoginRequest("auth.redeemExchangeToken") {
    init {
        addParam("exchange_token", exchangeToken)
        addParam("user_id", userId.value)
    }
}

/** With a [password], the silent token is good only when it is the user's (the ask-password sheet). */
class SilentTokenLoginRequest(silentToken: String, uuid: String, password: String? = null) : AuthLoginRequest("auth.exchangeSilentToken") {
    init {
        addParam("token", silentToken)
        addParam("uuid", uuid)
        password?.let { addParam("password", it) }
    }
}

/** A partial session made whole by the user's password. */
class ExtendTokenLoginRequest(partialToken: String, extendHash: String, password: String) : AuthLoginRequest("auth.extendToken") {
    init {
        addParam("partial_token", partialToken)
        addParam("extend_hash", extendHash)
        addParam("password", password)
    }
}

/** The sign-in of the account whose phone was validated under [sid], with its password. */
class SidLoginRequest(sid: String, password: String) : AuthLoginRequest("auth.loginBySid") {
    init {
        addParam("sid", sid)
        addParam("password", password)
    }
}

/** The sign-in of the account that the server's e-mail [secret] names, with its password. */
class EmailSecretLoginRequest(secret: String?, password: String) : AuthLoginRequest("auth.loginByEmailSecret") {
    init {
        addParam("secret", secret.orEmpty())
        addParam("password", password)
    }
}

class OAuthCodeLoginRequest(credentials: TalnoRelCredentials, scope: String) : AuthLoginRequest("auth.oauthCode") {
    init {
        addParam("client_id", credentials.clientId)
        addParam("client_secret", credentials.clientSecret)
        addParam("code", credentials.code)
        addParam("code_verifier", credentials.codeVerifier)
        addParam("redirect_uri", credentials.redirectUri)
        addParam("scope", scope)
    }
}
