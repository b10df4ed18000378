/*
 * API server stand-in: users' public profiles (name, photo), from the auth service's accounts in
 * [AuthData].
 */
package apiserver

import org.json.JSONArray
import org.json.JSONObject

object ExchangeMethods : ApiMethods {
    override fun install(server: ApiServer) {
        // user_ids: comma-separated; unknown ids are left out
        server.method("users.get", needsToken = false) { call ->
            val data = call.data.part(AuthData::class.java) { AuthData() }
            val users = JSONArray()
            for (id in call.param("user_ids").split(',').mapNotNull { it.trim().toLongOrNull() }) {
                val account = data.account(id) ?: continue
                users.put(
                    JSONObject().put("id", id).put("first_name", account.firstName)
                        .put("last_name", account.lastName ?: "").put("photo_200", account.avatar ?: "")
                )
            }
            users
        }
    }
}
