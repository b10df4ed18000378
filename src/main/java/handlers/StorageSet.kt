/*
 * Checks the JSON argument and calls StorageSetRequest through BrowserCore with app_id, key and
 * value. It then answers success or reports the call's error.
 */
package handlers

import app.api.webapps.StorageSetRequest
import app.bridge.common.BridgeCallGuard
import app.bridge2.ActionHandler
import core.BrowserCore
import errors.ErrorCodes.ErrorCode
import jsbridge.ActionKind
import org.json.JSONException
import org.json.JSONObject

/**
 * STORAGE_SET: stores `value` under `key` for the app and the user; an empty value removes it.
 */
class StorageSet : ActionHandler() {
    override fun handle(value: String?) {
        try {
            val json = JSONObject(value)
            // Only key is checked here. A missing or non-numeric app_id makes getLong throw, and
            // the catch answers INVALID_PARAMS.
            if (!json.has("key")) {
                bridge?.sendError(ActionKind.STORAGE_SET, ErrorCode.MISSING_PARAMS)
                return
            }
            // optString gives "" when value is absent, so {"app_id":1,"key":"k"} sends an empty
            // value for "k".
            val request = StorageSetRequest(json.getLong("app_id"), json.getString("key"), json.optString("value"))
            val listener = webListener ?: return
            listener.add(
                BrowserCore.call<Boolean>(request)
                    .subscribe(
                        { bridge?.sendResult(ActionKind.STORAGE_SET, BridgeCallGuard.BridgeResult.success()) },
                        { bridge?.reportError(ActionKind.STORAGE_SET, it) }
                    )
            )
        } catch (e: JSONException) {
            bridge?.sendError(ActionKind.STORAGE_SET, ErrorCode.INVALID_PARAMS)
        }
    }
}
