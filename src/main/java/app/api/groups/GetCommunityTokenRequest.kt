package app.api.groups

import api.ApiMethodRequest
import org.json.JSONObject

/**
 * A token for the app to act for a group the user administers, with the given scope.
 */
class GetCommunityTokenRequest(appId: Long, groupId: Long, scope: String) : ApiMethodRequest("apps.getCommunityToken") {
    init {
        addParam("app_id", appId.toString())
        addParam("group_id", groupId.toString())
        addParam("scope", scope)
    }

    override fun parse(response: JSONObject): String = response.getJSONObject("response").getString("access_token")
}
