/*
 * Turns a page request into a voice-assistant deep link and reports whether the device could open
 * it. The params JSON gives event_name and, optionally, Base64 event_data, which is decoded as
 * UTF-8 and appended to the link. JSON errors go through reportError, and bad Base64 is sent as
 * INVALID_PARAMS with the decoder's message.
 */
package app.bridge

import android.util.Base64
import app.bridge.common.BridgeCallGuard
import app.browser.bridge.WebBridge
import app.extensions.getOptionalString
import errors.ErrorCodes
import jsbridge.ActionKind
import org.json.JSONException
import org.json.JSONObject
import voiceassistant.VoiceAssistant

class VoiceAssistantBridge(private val bridge: WebBridge) {

    fun performEvent(params: String?) {
        // A blocked action returns silently, before any access check or reply.
        if (bridge.isBlocked(ActionKind.VOICE_ASSISTANT_PERFORM_EVENT)) return
        if (!bridge.checkAccess(ActionKind.VOICE_ASSISTANT_PERFORM_EVENT, params)) return

        val p = params
        if (p == null) {
            bridge.sendError(ActionKind.VOICE_ASSISTANT_PERFORM_EVENT, ErrorCodes.ErrorCode.MISSING_PARAMS)
            return
        }

        try {
            val json = JSONObject(p)
            // A missing event_name throws JSONException, which is reported through reportError.
            val eventName = json.getString("event_name")
            val rawData = json.getOptionalString("event_data")

            // Flag 0 is Base64.DEFAULT. Invalid input throws IllegalArgumentException, caught
            // below.
            val decodedData = rawData?.let {
                String(Base64.decode(it, 0), Charsets.UTF_8)
            }

            // Example: with event_name=greet and no event_data, the link ends at event_name=greet.
            // With event_data, the decoded text is appended as &event_data= exactly as decoded.
            val deepLink = "vk.me/marusia?event_name=${eventName}${decodedData?.let { "&event_data=$it" } ?: ""}"

            val ctx = bridge.context
            if (ctx == null) {
                bridge.sendError(ActionKind.VOICE_ASSISTANT_PERFORM_EVENT, ErrorCodes.ErrorCode.UNKNOWN_ERROR)
                return
            }

            // A link that nothing on the device opens is UNSUPPORTED_PLATFORM.
            if (VoiceAssistant.performEvent(ctx, deepLink)) {
                bridge.sendResult(ActionKind.VOICE_ASSISTANT_PERFORM_EVENT, BridgeCallGuard.BridgeResult.success())
            } else {
                bridge.sendError(ActionKind.VOICE_ASSISTANT_PERFORM_EVENT, ErrorCodes.ErrorCode.UNSUPPORTED_PLATFORM)
            }
        } catch (e: JSONException) {
            bridge.reportError(ActionKind.VOICE_ASSISTANT_PERFORM_EVENT, e)
        } catch (e: IllegalArgumentException) {
            // event_data that is not Base64 is a bad parameter too.
            bridge.sendError(ActionKind.VOICE_ASSISTANT_PERFORM_EVENT, ErrorCodes.ErrorCode.INVALID_PARAMS, e.message)
        }
    }
}
