/*
 * Handles a show-action-menu bridge call by passing the disabled action names from its params to
 * the presenter's view, then replying with an empty result.
 */
package app.bridge

import app.browser.bridge.WebBridge
import app.extensions.toStringList
import jsbridge.ActionKind
import org.json.JSONObject
import threading.AsyncRunner
import webapps.bridge.AppBridgeView

class ActionMenuController(
    private val viewProvider: AppBridgeView.AppPresenter?,
    private val bridge: WebBridge
) {

    fun showActionMenu(params: String?) {
        // Null params are parsed as an empty JSON object rather than rejected.
        val json = JSONObject(params ?: "{}")
        val disabledActions = json.optJSONArray("disabled_actions").toStringList()
            ?: emptyList()

        AsyncRunner.runOnUiThread {
            viewProvider?.view?.showActionMenu(disabledActions)
        }

        bridge.sendResult(ActionKind.SHOW_ACTION_MENU, JSONObject())
    }
}
