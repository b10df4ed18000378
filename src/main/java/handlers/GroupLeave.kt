/*
 * Reads group_id from the JSON argument and checks it. It then calls LeaveGroupRequest through
 * BrowserCore and answers success or reports the call's error.
 */
package handlers

import app.api.webapps.LeaveGroupRequest
import app.bridge.common.BridgeCallGuard
import app.bridge2.ActionHandler
import core.BrowserCore
import errors.ErrorCodes.ErrorCode
import jsbridge.ActionKind
import org.json.JSONException
import org.json.JSONObject

/**
 * LEAVE_GROUP: the user leaves the community `group_id`.
 */
class GroupLeave : ActionHandler() {
    override fun handle(value: String?) {
        try {
            val json = JSONObject(value)
            // A missing key answers MISSING_PARAMS. A key that is present but unreadable as a
            // number makes getLong throw JSONException, which the catch answers with
            // INVALID_PARAMS.
            if (!json.has("group_id")) {
                bridge?.sendError(ActionKind.LEAVE_GROUP, ErrorCode.MISSING_PARAMS)
                return
            }
            val groupId = json.getLong("group_id")
            // Ids of 0 or below are refused; for example, -5 answers INVALID_PARAMS before any
            // request is made.
            if (groupId <= 0) {
                bridge?.sendError(ActionKind.LEAVE_GROUP, ErrorCode.INVALID_PARAMS)
                return
            }
            // Without a webListener the handler returns here and the request is not made.
            val listener = webListener ?: return
            listener.add(
                BrowserCore.call<Boolean>(LeaveGroupRequest(groupId))
                    .subscribe(
                        { bridge?.sendResult(ActionKind.LEAVE_GROUP, BridgeCallGuard.BridgeResult.success()) },
                        { bridge?.reportError(ActionKind.LEAVE_GROUP, it) }
                    )
            )
        } catch (e: JSONException) {
            bridge?.sendError(ActionKind.LEAVE_GROUP, ErrorCode.INVALID_PARAMS)
        }
    }
}
