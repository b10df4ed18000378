package app.bridge2

import app.analytics.Analytics
import app.analytics.Checks
import app.bridge.BridgeRequests
import app.bridge.client.ClientMethodType
import app.bridge.client.ClientRequest
import app.extensions.getStringOrNull
import app.extensions.toIntList
import app.extensions.toStringList
import app.subscriptions.SubscriptionBuilder
import app.utils.ListUtils
import org.json.JSONException
import org.json.JSONObject

class GroupMessagesHandler(private val groupId: Long) : ActionHandler() {
    private var params: Params? = null

    override fun handle(value: String?) {
        try {
            val json = JSONObject(value)
            // A missing group_id gets the same guarded error reply as malformed JSON.
            if (!json.has("group_id")) {
                bridge?.let {
                    it.send(ClientMethodType.AllowMessagesFromGroup, ClientRequest(error = BridgeRequests.guard(ClientMethodType.AllowMessagesFromGroup, it)))
                }
                return
            }

            val intentsArray = json.optJSONArray("intents")
            // Absent intents become an empty list, while absent subscribe_ids stay null.
            val intentsList = intentsArray?.toStringList() ?: ListUtils.empty()

            val subscribeArray = json.optJSONArray("subscribe_ids")
            val subscribeIds = subscribeArray?.toIntList()

            val p = Params(
                groupId = json.getLong("group_id"),
                intents = SubscriptionBuilder.buildIntents(intentsList, subscribeIds),
                key = json.getStringOrNull("key")
            )
            // Stored before validation, because validateGroupId returns early while params is
            // null.
            params = p
            validateGroupId(p.groupId)
        } catch (e: JSONException) {
            bridge?.let {
                it.send(ClientMethodType.AllowMessagesFromGroup, ClientRequest(error = BridgeRequests.guard(ClientMethodType.AllowMessagesFromGroup, it)))
            }
        }
    }

    fun validateGroupId(l: Long) {
        Checks.checkGroupAccess()
        Analytics.track()
        if (params == null) return

        // Group ids below 1, zero and negatives included, are rejected with an error.
        if (l < 1) {
            bridge?.let {
                it.send(ClientMethodType.AllowMessagesFromGroup, ClientRequest(error = BridgeRequests.guard(ClientMethodType.AllowMessagesFromGroup, it)))
            }
            return
        }

        webListener?.let {
            Checks.checkAccess()
            throw NullPointerException()
        }
    }

    data class Params(
        val groupId: Long,
        val intents: List<*>,
        val key: String?
    )
}
