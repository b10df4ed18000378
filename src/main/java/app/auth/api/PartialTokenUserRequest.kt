package app.auth.api

import api.ApiMethodRequest
import org.json.JSONObject

/**
 * The user a partial session belongs to (the ask-password sheet of a blocked user): full name,
 * phone and photo.
 */
class PartialTokenUserRequest(partialToken: String) : ApiMethodRequest("auth.getPartialTokenUser") {

    class User(val name: String, val phone: String?, val photo: String?)

    init {
        addParam("partial_token", partialToken)
    }

    override fun parse(response: JSONObject): User {
        val user = response.getJSONObject("response")
        val name = listOf(user.getString("first_name"), user.optString("last_name")).filter { it.isNotEmpty() }
        return User(name.joinToString(" "), user.optString("phone").ifEmpty { null }, user.optString("photo_200").ifEmpty { null })
    }
}
