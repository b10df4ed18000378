/*
 * API server stand-in: group info and community tokens for web apps. Groups live in
 * [CommunityData]; a community token is issued only to a group's admin and is kept there.
 */
package apiserver

import java.util.UUID
import org.json.JSONObject

class CommunityData {
    class Group(val id: Long, val name: String, val screenName: String, val isClosed: Boolean, val adminIds: Set<Long>)

    class CommunityToken(val groupId: Long, val appId: Long, val scope: List<String>)

    val groups = HashMap<Long, Group>()
    val tokens = HashMap<String, CommunityToken>()
}

object CommunityMethods : ApiMethods {
    private val scopes = setOf("messages", "photos", "docs", "manage", "stories", "app_widget")

    override fun install(server: ApiServer) {
        server.method("groups.getById") { call ->
            val group = group(call)
            JSONObject()
                .put("id", group.id)
                .put("name", group.name)
                .put("screen_name", group.screenName)
                .put("is_closed", if (group.isClosed) 1 else 0)
                .put("is_admin", if (call.userId in group.adminIds) 1 else 0)
        }
        server.method("apps.getCommunityToken") { call ->
            val group = group(call)
            if (call.userId !in group.adminIds) throw ApiError(15, "Access denied: no access to this group")
            val scope = call.param("scope").split(',').map { it.trim() }.filter { it.isNotEmpty() }
            val unknown = scope.firstOrNull { it !in scopes }
            if (scope.isEmpty() || unknown != null) throw ApiError(100, "One of the parameters specified was missing or invalid: scope")
            val token = UUID.randomUUID().toString().replace("-", "")
            call.data.part(CommunityData::class.java) { CommunityData() }.tokens[token] =
                CommunityData.CommunityToken(group.id, call.param("app_id").toLong(), scope)
            JSONObject().put("access_token", token)
        }
    }

    private fun group(call: ApiCall): CommunityData.Group {
        // Only a numeric group_id is accepted here, while the public API's groups.getById also
        // takes a group's short name.
        val groupId = call.param("group_id").toLongOrNull()
            ?: throw ApiError(100, "One of the parameters specified was missing or invalid: group_id")
        return call.data.part(CommunityData::class.java) { CommunityData() }.groups[groupId]
            ?: throw ApiError(100, "One of the parameters specified was missing or invalid: group_id is invalid")
    }
}
