/*
 * Turns web bridge requests into device haptic feedback and answers each request through
 * ApiResponder. The impact and notification calls read one JSON key, map its value to a
 * HapticStyle through a lookup function and pass it to triggerHaptic. The selection call skips
 * parsing and uses a fixed style. triggerHaptic needs the bridge's context and reports success
 * only when HapticFeedback.perform returns true.
 */
package app.bridge

import app.browser.bridge.AuthBridgeBase
import app.bridge.common.ApiResponder
import app.bridge.common.BridgeCallGuard
import errors.ErrorCodes.ErrorCode
import jsbridge.ActionKind
import org.json.JSONException
import org.json.JSONObject
import superapp.ui.HapticFeedback

class HapticHandler(val bridge: AuthBridgeBase) {
    private val haptics = HapticFeedback()

    private fun vibrationPatternByHapticStyle(style: String) : HapticFeedback.HapticStyle? {
        return when(style) {
            "light" -> HapticFeedback.HapticStyle.LIGHT
            "medium" -> HapticFeedback.HapticStyle.MEDIUM
            "heavy" -> HapticFeedback.HapticStyle.HEAVY
            else -> null
        }
    }

    private fun vibrationPatternByNotificationType(style: String) : HapticFeedback.HapticStyle? {
        return when(style) {
            "error" -> HapticFeedback.HapticStyle.ERROR
            "warning" -> HapticFeedback.HapticStyle.WARNING
            "success" -> HapticFeedback.HapticStyle.SUCCESS
            else -> null
        }
    }

    fun hapticImpactOccurred(data:String) {
        handleHapticRequest(ActionKind.TAPTIC_IMPACT_OCCURRED, data, "style", ::vibrationPatternByHapticStyle)
    }

    fun hapticNotificationOccurred(data:String) {
        handleHapticRequest(ActionKind.TAPTIC_NOTIFICATION_OCCURRED, data, "type", ::vibrationPatternByNotificationType)
    }

    /**
     * Shared by the impact and notification calls: key names the JSON field that holds the style,
     * and lookup maps its value. Malformed JSON, a missing field and an unknown value all end with
     * INVALID_PARAMS; for example {"style":"soft"} parses, but lookup returns null for it.
     */
    private fun handleHapticRequest(method: ActionKind, data: String, key: String, lookup: (String) -> HapticFeedback.HapticStyle?) {
        val style = try { JSONObject(data).getString(key) } catch (e: JSONException) { null }
        if (style == null) {
            ApiResponder.sendError(bridge, method, ErrorCode.INVALID_PARAMS)
            return
        }

        val pattern = lookup(style)
        if (pattern == null) {
            ApiResponder.sendError(bridge, method, ErrorCode.INVALID_PARAMS)
            return
        }

        triggerHaptic(method, pattern)
    }

    private fun triggerHaptic(method: ActionKind, pattern: HapticFeedback.HapticStyle) {
        val context = bridge.context
        // Without a context nothing can be performed, so the call ends with UNKNOWN_ERROR.
        if (context == null) {
            ApiResponder.sendError(bridge, method, ErrorCode.UNKNOWN_ERROR)
            return
        }

        val performed = haptics.perform(context,pattern)

        if (performed) ApiResponder.sendResult(bridge, method, BridgeCallGuard.BridgeResult.success())
        else ApiResponder.sendError(bridge, method, ErrorCode.UNSUPPORTED_PLATFORM)
    }

    /**
     * Nothing is read from data; the argument is ignored and the fixed SELECTION_CHANGED style is
     * used.
     */
    fun hapticSelectionChanged(data:String) {
       triggerHaptic(ActionKind.TAPTIC_SELECTION_CHANGED, HapticFeedback.HapticStyle.SELECTION_CHANGED)
    }
}
