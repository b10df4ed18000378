/*
 * Handles a page's request to join a group. handle checks group_id in the JSON argument and either
 * answers with an error code or passes the id to joinGroup, which sends the join request and
 * reports the outcome through the bridge.
 */
package app.bridge2

import androidx.fragment.app.Fragment
import app.api.webapps.JoinGroupRequest
import app.bridge.common.BridgeCallGuard
import core.BrowserCore
import errors.ErrorCodes.ErrorCode
import jsbridge.ActionKind
import org.json.JSONException
import org.json.JSONObject

class GroupJoin(val fragment: Fragment) : ActionHandler() {
    private fun joinGroup(id: Long) {
        // With no web listener there is nowhere to keep the subscription, so the call is skipped
        // and the page gets no reply.
        val listener = this.webListener ?: return
        listener.add(
            BrowserCore.call<Boolean>(JoinGroupRequest(id))
                .subscribe(
                    { bridge?.sendResult(ActionKind.JOIN_GROUP, BridgeCallGuard.BridgeResult.success()) },
                    { bridge?.reportError(ActionKind.JOIN_GROUP, it) }
                )
        )
    }

    override fun handle(s: String?) {
        try {
            val json = JSONObject(s)
            if (!json.has("group_id")) {
                val bridge = bridge ?: return
                bridge.sendError(ActionKind.JOIN_GROUP, ErrorCode.MISSING_PARAMS)
            } else if (json.getLong("group_id") <= 0) {
                val bridge = bridge ?: return
                bridge.sendError(ActionKind.JOIN_GROUP, ErrorCode.INVALID_PARAMS)
            } else {
                this.joinGroup(json.getLong("group_id"))
            }
        } catch (ignore: JSONException) {
            val bridge = bridge ?: return
            bridge.sendError(ActionKind.JOIN_GROUP, ErrorCode.INVALID_PARAMS)
        }
    }
}
