/*
 * API server stand-in: the methods on apps.
 */
package apiserver

import org.json.JSONArray
import org.json.JSONObject

object AppMethods : ApiMethods {
    override fun install(server: ApiServer) {
        server.method("apps.getGroupsList") { call ->
            val appId = call.intParam("app_id")
            val groups = call.data.appGroups[appId]
                ?: throw ApiError(100, "One of the parameters specified was missing or invalid: app_id is invalid")
            val items = JSONArray()
            for (group in groups) {
                items.put(JSONObject().put("id", group.id).put("name", group.name).put("screen_name", group.screenName))
            }
            JSONObject().put("count", groups.size).put("items", items)
        }
    }
}
