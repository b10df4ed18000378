/*
 * Sends users.get with a comma-joined id list and the photo_200 field, then parses the reply into
 * a map from user id to profile.
 */
package app.dependency

import api.ApiMethodRequest
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/**
 * The public profiles (full name, photo) of users, by their ids.
 */
internal class UsersGetRequest(userIds: List<UserId>) : ApiMethodRequest("users.get") {

    class Profile(val name: String, val photo: String?)

    init {
        addParam("user_ids", userIds.joinToString(",") { it.value.toString() })
        addParam("fields", "photo_200")
    }

    override fun parse(response: JSONObject): Map<Long, Profile> {
        val items = response.getJSONArray("response")
        return (0 until items.length()).associate {
            val item = items.getJSONObject(it)
            // An empty or missing last name is dropped so no trailing space appears; e.g. "Ann"
            // and "" give "Ann".
            val name = listOf(item.getString("first_name"), item.optString("last_name")).filter { part -> part.isNotEmpty() }
            // An empty photo becomes null; a repeated id keeps its last entry.
            item.getLong("id") to Profile(name.joinToString(" "), item.optString("photo_200").ifEmpty { null })
        }
    }
}
