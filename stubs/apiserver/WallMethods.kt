/*
 * API server stand-in: posts on walls. Each owner's wall in [WallData] holds its posts in order;
 * a post's id is its number on that wall.
 */
package apiserver

import org.json.JSONObject

class WallData {
    class Post(val id: Long, val fromId: Long, val message: String)

    val walls = HashMap<Long, MutableList<Post>>()
}

object WallMethods : ApiMethods {
    override fun install(server: ApiServer) {
        // Without owner_id the post goes on the caller's own wall.
        server.method("wall.post") { call ->
            val ownerId = call.params["owner_id"]?.toLongOrNull() ?: call.userId
            val message = call.params["message"].orEmpty()
            if (message.isBlank()) throw ApiError(100, "One of the parameters specified was missing or invalid: message is empty")
            val wall = call.data.part(WallData::class.java) { WallData() }.walls.getOrPut(ownerId) { ArrayList() }
            val post = WallData.Post(wall.size + 1L, call.userId, message)
            wall.add(post)
            JSONObject().put("post_id", post.id)
        }
    }
}
