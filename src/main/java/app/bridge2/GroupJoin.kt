package app.bridge2

import api.ActionKind
import core.Analytics
import core.Checks
import errors.ErrorCodes.ErrorCode
import host.HostFragment
import org.json.JSONException
import org.json.JSONObject

class GroupJoin(val fragment: HostFragment) : ActionHandler() {
    private fun joinGroup(id: Long) {
        // The session check and tracking run before the listener check, so they happen even
        // without a listener.
        Checks.session()
        Analytics.track()
        if (this.webListener != null) {
            Checks.api()
            // always fails at this point
            throw NullPointerException()
        }
    }

    override fun handle(s: String?) {
        try {
            val json = JSONObject(s)
            // A missing group_id gives MISSING_PARAMS, and zero or negative gives INVALID_PARAMS.
            // A non-numeric value makes getLong throw JSONException, which also ends as
            // INVALID_PARAMS.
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
