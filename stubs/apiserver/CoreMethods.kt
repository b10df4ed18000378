/*
 * API server stand-in: token refresh, and execute, which runs several calls in one request and
 * fails with their errors as execute_errors.
 */
package apiserver

import org.json.JSONArray
import org.json.JSONObject

object CoreMethods : ApiMethods {
    override fun install(server: ApiServer) {
        server.method("auth.refreshToken", needsToken = false) { call ->
            val tokens = call.data.refresh(call.param("refresh_token"))
                ?: throw ApiError(5, "User authorization failed: invalid refresh_token")
            JSONObject()
                .put("access_token", tokens.accessToken)
                .put("refresh_token", tokens.refreshToken)
                .put("user_id", tokens.userId)
        }
        // calls: a JSON array of {"method": name, "params": {...}}, each run with this call's token
        server.method("execute", needsToken = false) { call ->
            val calls = JSONArray(call.param("calls"))
            val results = JSONArray()
            val errors = ArrayList<JSONObject>()
            // This stub reads a JSON array of method calls and runs each one through the server's
            // own methods, unlike the VK API's execute, which runs a VKScript program passed in
            // its code param.
            for (i in 0 until calls.length()) {
                val one = calls.getJSONObject(i)
                val name = one.getString("method")
                val params = LinkedHashMap<String, String>()
                val given = one.optJSONObject("params") ?: JSONObject()
                for (key in given.keys()) {
                    params[key] = given.get(key).toString()
                }
                call.params["access_token"]?.let { params["access_token"] = it }
                try {
                    results.put(call.server.run(name, params))
                } catch (e: ApiError) {
                    results.put(false)
                    errors.add(call.server.errorJson(name, params, e))
                }
            }
            if (errors.isNotEmpty()) {
                throw ApiError(13, "Runtime error occurred during code invocation", nested = errors)
            }
            results
        }
    }
}
