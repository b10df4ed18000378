package app.common

import app.api.ActionKind
import app.browser.bridge.WebBridge
import app.errors.ErrorCodes
import org.json.JSONObject

fun WebBridge.reportOpenExternalLinkError(
    error: ErrorCodes.ErrorCode,
    stateDescription: Map<String, Any?>
) {
    // The state map is sent as one JSON object under the key state_description.
    reportError(
        actionKind = ActionKind.OPEN_EXTERNAL_LINK,
        errorCode = error,
        stateDescription = "state_description" to JSONObject(stateDescription)
    )
}
