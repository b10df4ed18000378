/*
 * Asks the API for the groups of one app id and parses the reply's response.items array into a
 * list.
 */
package app.api.groups

import api.ApiMethodRequest
import org.json.JSONObject
import model.GroupParser

class GetGroupsRequest(mAppId: Int) : ApiMethodRequest("apps.getGroupsList") {
    init {
        addParam("app_id", mAppId)
    }

    public override fun parse(response: JSONObject): List<*> {
        val jResponse = response.getJSONObject("response")
        val array = jResponse.getJSONArray("items")
        val items = ArrayList<Any?>(array.length())
        for (position in 0 until array.length()) {
            val itemJson = array.getJSONObject(position)
            // Each element goes through GroupParser in array order, so the list matches the
            // reply's order.
            items.add(GroupParser.parse(itemJson))
        }
        return items.toList()
    }
}
