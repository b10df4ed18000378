/*
 * API server stand-in: the scopes each app asks the user to consent to, answered from
 * [ConsentData].
 */
package apiserver

import org.json.JSONArray
import org.json.JSONObject

class ConsentData {
    class Scope(val title: String, val description: String, val icon: String? = null)

    /** Scopes by app id, in the order the consent screen lists them. */
    val scopes = HashMap<String, MutableList<Scope>>()
}

object ConsentMethods : ApiMethods {
    override fun install(server: ApiServer) {
        server.method("auth.getConsentScopes", needsToken = false) { call ->
            val appId = call.param("app_id")
            val scopes = call.data.part(ConsentData::class.java) { ConsentData() }.scopes[appId]
                ?: throw ApiError(100, "One of the parameters specified was missing or invalid: app_id is unknown")
            val items = JSONArray()
            for (scope in scopes) {
                items.put(JSONObject().put("title", scope.title).put("description", scope.description).put("icon", scope.icon ?: ""))
            }
            JSONObject().put("items", items)
        }
    }
}
