package app.auth

import api.ApiMethodRequest
import org.json.JSONObject

/**
 * Links the user's phone again; the answer is the sid of the phone validation to confirm.
 */
class LinkPhoneRequest(validationInfo: String?) : ApiMethodRequest("account.linkPhone") {
    init {
        addParam("validation_info", validationInfo.orEmpty())
    }

    override fun parse(response: JSONObject): String = response.getJSONObject("response").getString("sid")
}
