/*
 * Parses app_id, offset and count from the JSON argument and calls StorageGetKeysRequest through
 * BrowserCore. It answers with the returned array under "keys", or reports the call's error.
 */
package handlers

import app.api.webapps.StorageGetKeysRequest
import app.bridge2.ActionHandler
import core.BrowserCore
import errors.ErrorCodes.ErrorCode
import jsbridge.ActionKind
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * STORAGE_GET_KEYS: the keys the app has stored for the user, `count` of them from `offset`.
 */
class StorageGetKeys : ActionHandler() {
    override fun handle(value: String?) {
        try {
            val json = JSONObject(value)
            // app_id is required: if it is missing or not a number, getLong throws and the page
            // gets INVALID_PARAMS. offset and count fall back to 0 and 20, so {"app_id":1} asks
            // for the first 20 keys.
            val appId = json.getLong("app_id")
            val request = StorageGetKeysRequest(appId, json.optInt("offset", 0), json.optInt("count", 20))
            val listener = webListener ?: return
            listener.add(
                BrowserCore.call<JSONArray>(request)
                    .subscribe(
                        { bridge?.sendResult(ActionKind.STORAGE_GET_KEYS, JSONObject().put("keys", it)) },
                        { bridge?.reportError(ActionKind.STORAGE_GET_KEYS, it) }
                    )
            )
        } catch (e: JSONException) {
            bridge?.sendError(ActionKind.STORAGE_GET_KEYS, ErrorCode.INVALID_PARAMS)
        }
    }
}
