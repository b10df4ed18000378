package app.phone

import api.ApiMethodRequest
import app.auth.PhoneVerificationInfo
import autherrors.AuthErrors
import org.json.JSONObject

/**
 * Asks what the server wants of the user's phone.
 */
class PhoneValidationRequest : ApiMethodRequest("account.getPhoneValidation") {
    override fun parse(response: JSONObject): PhoneVerificationInfo {
        val json = response.getJSONObject("response")
        return PhoneVerificationInfo.parse(
            AuthErrors.ErrorInfo(json.getInt("code"), json.getString("sid"), json.getString("phone_mask"), json.optString("extra"))
        )
    }
}

/**
 * Skips the phone validation of sid; the server applies its skip behaviour.
 */
class SkipPhoneValidationRequest(sid: String) : ApiMethodRequest("account.skipPhoneValidation") {
    init {
        addParam("sid", sid)
    }

    override fun parse(response: JSONObject): Int = response.getInt("response")
}
