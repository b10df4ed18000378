/*
 * API server stand-in: the web apps the browser opens (apps.get), from [WebAppData].
 */
package apiserver

import org.json.JSONArray
import org.json.JSONObject

/** The web apps the server knows, by id. */
class WebAppData {
    class WebApp(val id: Long, val title: String, val webViewUrl: String, val restricted: Boolean = false)

    val apps = LinkedHashMap<Long, WebApp>()

    fun add(app: WebApp) {
        apps[app.id] = app
    }
}

object WebAppMethods : ApiMethods {
    override fun install(server: ApiServer) {
        server.method("apps.get") { call ->
            val appId = call.param("app_id").toLongOrNull()
                ?: throw ApiError(100, "One of the parameters specified was missing or invalid: app_id not integer")
            val app = call.data.part(WebAppData::class.java) { WebAppData() }.apps[appId]
                ?: throw ApiError(100, "One of the parameters specified was missing or invalid: app_id is invalid")
            val item = JSONObject()
                .put("id", app.id)
                .put("title", app.title)
                .put("webview_url", app.webViewUrl)
                .put("is_restricted", app.restricted)
            JSONObject().put("count", 1).put("items", JSONArray().put(item))
        }
    }
}
