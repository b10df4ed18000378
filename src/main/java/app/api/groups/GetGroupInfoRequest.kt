package app.api.groups

import api.ApiMethodRequest
import org.json.JSONObject

/**
 * A group's public info, as the page receives it.
 */
class GetGroupInfoRequest(groupId: Long) : ApiMethodRequest("groups.getById") {
    init {
        addParam("group_id", groupId.toString())
    }

    override fun parse(response: JSONObject): JSONObject = response.getJSONObject("response")
}
