/*
 * Passes a custom message from the page to the handler registered in CustomMessageRegistry under
 * the message's action name. The payload must be a JSON object with a string action and an
 * optional payload object. The handler runs through AsyncRunner.runAsync, and its JSONObject is
 * sent as the result. When no handler is registered or the handler returns null, the answer is
 * UNSUPPORTED_PLATFORM; a payload that fails to parse goes to reportError.
 */
package app.bridge

import errors.ErrorCodes
import threading.AsyncRunner
import jsbridge.ActionKind
import app.bridge.common.ApiResponder
import app.bridge.common.BridgeCallGuard
import app.browser.bridge.WebBridge
import org.json.JSONObject

internal open class CustomMessageHandler(
    open val bridge: WebBridge
) {

    fun handleCustomMessage(json: String?) {
        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.CUSTOM_MESSAGE, json)) return
        try {
            // If the guard accepts a null payload, json!! throws, and the catch reports that error
            // like one from a malformed payload.
            val jsonObject = JSONObject(json!!)
            val action = jsonObject.getString("action")
            val payload = jsonObject.optJSONObject("payload")
            AsyncRunner.runAsync {
                val response = CustomMessageRegistry.invokeHandler(action, payload)
                if (response == null) {
                    ApiResponder.sendError(
                        bridge,
                        ActionKind.CUSTOM_MESSAGE,
                        ErrorCodes.ErrorCode.UNSUPPORTED_PLATFORM
                    )
                } else {
                    ApiResponder.sendResult(bridge, ActionKind.CUSTOM_MESSAGE, response)
                }
            }
        } catch (e: Exception) {
            // This catch covers only parsing; exceptions thrown by a handler inside runAsync
            // happen later and never reach it.
            bridge.reportError(ActionKind.CUSTOM_MESSAGE, e)
        }
    }
}
