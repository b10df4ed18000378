/*
 * Sends an open-external-link error over the web bridge, attaching the given state map as a JSON
 * object under the state_description key.
 */
package app.common

import app.browser.bridge.WebBridge
import errors.ErrorCodes
import jsbridge.ActionKind
import org.json.JSONObject

fun WebBridge.reportOpenExternalLinkError(
    error: ErrorCodes.ErrorCode,
    stateDescription: Map<String, Any?>
) {
    sendError(
        ActionKind.OPEN_EXTERNAL_LINK,
        error,
        stateDescription = "state_description" to JSONObject(stateDescription)
    )
}
