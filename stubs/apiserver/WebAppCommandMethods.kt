/*
 * API server stand-in: the methods web-app commands call (email, phone number, an app's granted
 * scopes, joining and leaving groups, messages from a group, an app's key-value storage),
 * answered from [WebAppCommandData].
 */
package apiserver

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray
import org.json.JSONObject

/** The users' contacts, group memberships, app scopes and app storage that these methods use. */
class WebAppCommandData {
    val emails = HashMap<Long, String>()
    val phones = HashMap<Long, String>()
    val members = HashMap<Long, MutableSet<Long>>()
    val messagesAllowed = HashMap<Long, MutableMap<Long, List<String>>>()
    val scopes = HashMap<Pair<Long, Long>, MutableSet<String>>()
    val storage = HashMap<Pair<Long, Long>, LinkedHashMap<String, String>>()
    val followersMode = HashMap<Long, Boolean>()
    val secret = "stand-in".toByteArray()

    /** Signs what the API hands an app, so the app's own server can check it. */
    fun sign(vararg parts: Any): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(secret, "HmacSHA256"))
        return mac.doFinal(parts.joinToString(",").toByteArray()).joinToString("") { "%02x".format(it) }
    }
}

object WebAppCommandMethods : ApiMethods {
    private val keyPattern = Regex("[a-zA-Z_\\-0-9]{1,100}")

    private fun data(call: ApiCall) = call.data.part(WebAppCommandData::class.java) { WebAppCommandData() }

    private fun groupId(call: ApiCall): Long {
        val id = call.param("group_id").toLongOrNull()
        if (id == null || id <= 0) throw ApiError(100, "One of the parameters specified was missing or invalid: group_id is invalid")
        return id
    }

    private fun appId(call: ApiCall): Long =
        call.param("app_id").toLongOrNull() ?: throw ApiError(100, "One of the parameters specified was missing or invalid: app_id not integer")

    private fun key(call: ApiCall, value: String): String {
        if (!keyPattern.matches(value)) throw ApiError(100, "One of the parameters specified was missing or invalid: key is invalid")
        return value
    }

    override fun install(server: ApiServer) {
        server.method("apps.getEmail") { call ->
            val appId = appId(call)
            val email = data(call).emails[call.userId] ?: throw ApiError(15, "Access denied: no email")
            JSONObject().put("email", email).put("sign", data(call).sign(appId, call.userId, email))
        }
        server.method("apps.getPhoneNumber") { call ->
            val appId = appId(call)
            val phone = data(call).phones[call.userId] ?: throw ApiError(15, "Access denied: no phone number")
            JSONObject().put("phone_number", phone).put("sign", data(call).sign(appId, call.userId, phone))
        }
        server.method("apps.getScopes") { call ->
            val granted = data(call).scopes[appId(call) to call.userId] ?: emptySet<String>()
            JSONObject().put("granted", JSONArray(granted.sorted()))
        }
        server.method("groups.join") { call ->
            data(call).members.getOrPut(call.userId) { HashSet() }.add(groupId(call))
            1
        }
        server.method("groups.leave") { call ->
            val groupId = groupId(call)
            if (data(call).members[call.userId]?.remove(groupId) != true) {
                throw ApiError(100, "One of the parameters specified was missing or invalid: not a member")
            }
            1
        }
        server.method("messages.allowMessagesFromGroup") { call ->
            val intents = call.params["intents"]?.split(',')?.filter { it.isNotEmpty() } ?: emptyList()
            data(call).messagesAllowed.getOrPut(call.userId) { HashMap() }[groupId(call)] = intents
            1
        }
        server.method("account.setFollowersMode") { call ->
            data(call).followersMode[call.userId] = call.intParam("enabled") == 1
            1
        }
        server.method("storage.get") { call ->
            val values = data(call).storage[appId(call) to call.userId] ?: emptyMap<String, String>()
            val items = JSONArray()
            for (key in call.param("keys").split(',').filter { it.isNotEmpty() }) {
                items.put(JSONObject().put("key", key).put("value", values[key] ?: ""))
            }
            items
        }
        server.method("storage.getKeys") { call ->
            val keys = data(call).storage[appId(call) to call.userId]?.keys?.toList() ?: emptyList()
            val offset = call.params["offset"]?.toIntOrNull() ?: 0
            // No upper bound is put on count here, while the public storage.getKeys caps it at
            // 1000.
            val count = call.params["count"]?.toIntOrNull() ?: 100
            JSONArray(keys.drop(offset).take(count))
        }
        server.method("storage.set") { call ->
            val values = data(call).storage.getOrPut(appId(call) to call.userId) { LinkedHashMap() }
            val key = key(call, call.param("key"))
            // The value's length is not checked here, while the public storage.set limits it to
            // 4096 bytes.
            val value = call.params["value"] ?: ""
            // An empty value removes the key.
            if (value.isEmpty()) values.remove(key) else values[key] = value
            1
        }
    }
}
