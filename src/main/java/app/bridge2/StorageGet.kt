/*
 * Reads stored values for a page. handle parses the key list and app id from its JSON argument,
 * sends one storage request and returns the resulting array to the page under "keys". Any JSON
 * parsing failure is answered with INVALID_PARAMS.
 */
package app.bridge2

import app.api.webapps.StorageGetRequest
import core.BrowserCore
import errors.ErrorCodes.ErrorCode
import jsbridge.ActionKind
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class StorageGet : ActionHandler() {
    override fun handle(s: String?) {
        try {
            val json = JSONObject(s)
            val keys = json.getJSONArray("keys")
            // If app_id is missing or non-numeric, the result is INVALID_PARAMS.
            val appId = json.getLong("app_id")
            val arrayList = ArrayList<String>()
            // Each key is read with getString; an empty array yields a request with an empty key
            // list.
            for (i in 0 until keys.length()) {
                arrayList.add(keys.getString(i))
            }
            val listener = this.webListener ?: return
            listener.add(
                BrowserCore.call<JSONArray>(StorageGetRequest(appId, arrayList))
                    .subscribe(
                        { bridge?.sendResult(ActionKind.STORAGE_GET, JSONObject().put("keys", it)) },
                        { bridge?.reportError(ActionKind.STORAGE_GET, it) }
                    )
            )
        } catch (e: JSONException) {
            bridge?.sendError(ActionKind.STORAGE_GET, ErrorCode.INVALID_PARAMS)
        }
    }
}
