/*
 * Handles a page's request to allow messages from a group. handle parses group_id, intents,
 * subscribe_ids and key into Params, stores them and calls validateGroupId. validateGroupId
 * rejects ids below 1 and otherwise asks the user in a dialog. Allow sends
 * AllowMessagesFromGroupRequest and relays its outcome, while deny or cancel replies USER_DENIED.
 */
package app.bridge2

import app.api.webapps.AllowMessagesFromGroupRequest
import app.bridge.common.BridgeCallGuard
import app.extensions.getStringOrNull
import app.extensions.toIntList
import app.extensions.toStringList
import app.subscriptions.MessageIntentsBuilder
import core.BrowserCore
import dialogs.AppDialog
import errors.ErrorCodes.ErrorCode
import jsbridge.ActionKind
import org.json.JSONException
import org.json.JSONObject
import res.R

class GroupMessagesHandler(private val groupId: Long) : ActionHandler() {
    /**
     * Filled by handle before validateGroupId runs; validateGroupId returns silently while it is
     * null.
     */
    private var params: Params? = null

    override fun handle(value: String?) {
        try {
            val json = JSONObject(value)
            // A missing group_id gets the same error reply as malformed JSON.
            if (!json.has("group_id")) {
                bridge?.let {
                    it.sendError(ActionKind.ALLOW_MESSAGES_FROM_GROUP, ErrorCode.INVALID_PARAMS)
                }
                return
            }

            val intentsArray = json.optJSONArray("intents")
            // A missing intents array becomes an empty list, while a missing subscribe_ids array
            // is passed on as null.
            val intentsList = intentsArray?.toStringList() ?: emptyList()

            val subscribeArray = json.optJSONArray("subscribe_ids")
            val subscribeIds = subscribeArray?.toIntList()

            // getLong throws JSONException for a non-numeric group_id such as "abc", and the catch
            // below turns that into INVALID_PARAMS.
            val p = Params(
                groupId = json.getLong("group_id"),
                intents = MessageIntentsBuilder.buildIntents(intentsList, subscribeIds),
                key = json.getStringOrNull("key")
            )
            // Must be stored before the call below, since validateGroupId reads it.
            params = p
            validateGroupId(p.groupId)
        } catch (e: JSONException) {
            bridge?.let {
                it.sendError(ActionKind.ALLOW_MESSAGES_FROM_GROUP, ErrorCode.INVALID_PARAMS)
            }
        }
    }

    fun validateGroupId(l: Long) {
        val p = params ?: return

        // Example: a group id of 0 or -5 is rejected with INVALID_PARAMS before any dialog
        // appears.
        if (l < 1) {
            bridge?.let {
                it.sendError(ActionKind.ALLOW_MESSAGES_FROM_GROUP, ErrorCode.INVALID_PARAMS)
            }
            return
        }

        // Without the container or an activity no dialog is shown and the page gets no reply.
        webListener?.let { listener ->
            val activity = bridge?.presenter?.view?.activity ?: return
            // Shared by the deny button and by cancel; the trailing Unit makes the lambda return
            // Unit.
            val denied = { bridge?.sendError(ActionKind.ALLOW_MESSAGES_FROM_GROUP, ErrorCode.USER_DENIED); Unit }
            // The dialog message is formatted with the group id, and allow sends the stored key
            // and intents with it.
            AppDialog.DialogBuilder()
                .setTitle(activity.getString(R.string.vk_apps_allow_messages_title))
                .setMessage(activity.getString(R.string.vk_apps_allow_messages_message, l))
                .setPositiveButton(activity.getString(R.string.vk_apps_access_allow)) {
                    listener.add(
                        BrowserCore.call<Boolean>(AllowMessagesFromGroupRequest(l, p.key, p.intents))
                            .subscribe(
                                { bridge?.sendResult(ActionKind.ALLOW_MESSAGES_FROM_GROUP, BridgeCallGuard.BridgeResult.success()) },
                                { bridge?.reportError(ActionKind.ALLOW_MESSAGES_FROM_GROUP, it) }
                            )
                    )
                }
                .setNegativeButton(activity.getString(R.string.vk_apps_access_disallow), denied)
                .setOnCancel(denied)
                .show(activity)
        }
    }

    data class Params(
        val groupId: Long,
        val intents: List<*>,
        val key: String?
    )
}
