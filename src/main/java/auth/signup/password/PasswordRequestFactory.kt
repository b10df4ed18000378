/*
 * Builds the sign-up password strength request. createRequest wraps a CheckPasswordRequest for the
 * sid held in the sign-up data inside CodeRequests.run. The request parses the server reply into
 * an ErrorResult of strength, message and acceptability.
 */
package auth.signup.password

import api.ApiMethodRequest
import app.auth.core.SignUpDataHolder
import app.results.ErrorResult
import auth.verification.CodeRequests
import io.reactivex.rxjava3.core.Single
import org.json.JSONObject

class PasswordRequestFactory(private val signUpData: SignUpDataHolder) {
    fun createRequest(password: String): Single<ErrorResult> {
        return CodeRequests.run { CheckPasswordRequest(signUpData.authMeta?.sid, password) }
    }

    /** The server's strength check of a password typed at sign-up, for the session's sid. */
    class CheckPasswordRequest(sid: String?, password: String) : ApiMethodRequest("auth.checkPasswordStrength") {
        init {
            // With no sid in the auth meta, the parameter is left out and only the password is
            // sent.
            sid?.let { addParam("sid", it) }
            addParam("password", password)
        }

        override fun parse(response: JSONObject): ErrorResult {
            val json = response.getJSONObject("response")
            return ErrorResult(json.getInt("strength"), json.getString("message"), json.getBoolean("acceptable"))
        }
    }
}
