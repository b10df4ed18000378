package app.bridge2

import api.ActionKind
import core.Checks
import errors.ErrorCodes.ErrorCode
import org.json.JSONException
import org.json.JSONObject

class StorageGet : ActionHandler() {
    override fun handle(s: String?) {
        try {
            val json = JSONObject(s)
            val keys = json.getJSONArray("keys")
            // app_id is read only to require it. If it is missing or non-numeric, the result is
            // INVALID_PARAMS.
            json.getLong("app_id")
            // The response goes out before the keys are copied, so a later JSONException still
            // follows a response.
            bridge?.respond(s)
            val arrayList = ArrayList<String>()
            for (i in 0 until keys.length()) {
                arrayList.add(keys.getString(i))
            }
            if (this.webListener == null) {
                return
            }
            Checks.api()
            // always fails at this point
            throw NullPointerException()
        } catch (e: JSONException) {
            bridge?.sendError(ActionKind.STORAGE_GET, ErrorCode.INVALID_PARAMS)
        }
    }
}
