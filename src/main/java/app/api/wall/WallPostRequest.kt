package app.api.wall

import api.ApiMethodRequest
import org.json.JSONObject

/**
 * Posts on a wall: each of [params] (owner_id, message, ...) goes as a parameter; the reply is the
 * new post's id.
 */
class WallPostRequest(params: JSONObject) : ApiMethodRequest("wall.post") {
    init {
        params.keys().forEach { addParam(it, params.get(it).toString()) }
    }

    override fun parse(response: JSONObject): Long = response.getJSONObject("response").getLong("post_id")
}
