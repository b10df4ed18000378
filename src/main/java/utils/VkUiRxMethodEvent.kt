package utils

import jsbridge.ActionKind
import org.json.JSONObject

/**
 * A bridge method's [result] that reaches the screen over an Rx stream instead of from the call.
 */
class VkUiRxMethodEvent(val method: ActionKind, val result: JSONObject)
