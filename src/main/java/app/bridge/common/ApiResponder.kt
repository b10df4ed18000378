package app.bridge.common

import app.browser.bridge.WebBridge
import errors.ErrorCodes
import jsbridge.ActionKind
import org.json.JSONObject

/**
 * Replies to a bridge call for handlers that hold the bridge.
 */
object ApiResponder {

    fun sendResult(bridge: WebBridge, method: ActionKind, result: JSONObject) {
        bridge.sendResult(method, result)
    }

    fun sendError(bridge: WebBridge, method: ActionKind, error: ErrorCodes.ErrorCode, message: String? = null) {
        bridge.sendError(method, error, message)
    }
}
