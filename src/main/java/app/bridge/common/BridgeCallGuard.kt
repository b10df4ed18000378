package app.bridge.common

import app.browser.bridge.WebBridge
import jsbridge.ActionKind
import org.json.JSONObject

/**
 * The check every bridge call passes before its handler runs. A rejected call has already been
 * answered with its error.
 */
object BridgeCallGuard {

    fun checkAccess(bridge: WebBridge, method: ActionKind, data: String?): Boolean =
        bridge.checkAccess(method, data)

    object BridgeResult {
        /** The reply of a call that has nothing to return. */
        fun success(): JSONObject = JSONObject().put("result", true)
    }
}
