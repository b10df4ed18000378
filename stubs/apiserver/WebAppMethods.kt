/*
 * API server stand-in: the web apps the browser opens (apps.get) and the users' recommendations of
 * them (apps.recommend), from [WebAppData].
 */
package apiserver

import org.json.JSONArray
import org.json.JSONObject

/** The web apps the server knows, by id. */
class WebAppData {
    class WebApp(val id: Long, val title: String, val webViewUrl: String, val restricted: Boolean = false)

    val apps = LinkedHashMap<Long, WebApp>()

    /** The apps each user recommends, as app id to user id. */
    val recommended = HashSet<Pair<Long, Long>>()

    fun add(app: WebApp) {
        apps[app.id] = app
    }
}

object WebAppMethods : ApiMethods {
    private fun data(call: ApiCall) = call.data.part(WebAppData::class.java) { WebAppData() }

    override fun install(server: ApiServer) {
        server.method("apps.get") { call ->
            val appId = call.param("app_id").toLongOrNull()
                ?: throw ApiError(100, "One of the parameters specified was missing or invalid: app_id not integer")
            val app = data(call).apps[appId]
                ?: throw ApiError(100, "One of the parameters specified was missing or invalid: app_id is invalid")
            val item = JSONObject()
                .put("id", app.id)
                .put("title", app.title)
                .put("webview_url", app.webViewUrl)
                .put("is_restricted", app.restricted)
                .put("is_recommended", app.id to call.userId in data(call).recommended)
            JSONObject().put("count", 1).put("items", JSONArray().put(item))
        }
        server.method("apps.recommend") { call ->
            val appId = call.param("app_id").toLongOrNull()?.takeIf { it in data(call).apps }
                ?: throw ApiError(100, "One of the parameters specified was missing or invalid: app_id is invalid")
            if (call.intParam("recommended") == 1) data(call).recommended += appId to call.userId
            else data(call).recommended -= appId to call.userId
            1
        }
    }
}
