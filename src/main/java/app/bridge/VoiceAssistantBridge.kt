package app.bridge

import android.util.Base64
import app.browser.bridge.WebBridge
import app.extensions.getOptionalString
import core.Checks
import errors.ErrorCodes
import jsbridge.ActionKind
import org.json.JSONException
import org.json.JSONObject

class VoiceAssistantBridge(private val bridge: WebBridge) {

    /**
     * Exits here, with no reply from this method, when the action is blocked or fails its check.
     */
    fun performEvent(params: String?) {
        if (bridge.isBlocked(ActionKind.VOICE_ASSISTANT_PERFORM_EVENT)) return
        if (!bridge.check(ActionKind.VOICE_ASSISTANT_PERFORM_EVENT, params)) return

        val p = params
        if (p == null) {
            bridge.sendError(ActionKind.VOICE_ASSISTANT_PERFORM_EVENT, ErrorCodes.ErrorCode.MISSING_PARAMS)
            return
        }

        try {
            val json = JSONObject(p)
            val eventName = json.getString("event_name")
            // event_data is optional. When it is absent, the link gets no event_data parameter.
            val rawData = json.getOptionalString("event_data")

            val decodedData = rawData?.let {
                // event_data arrives Base64-encoded (flags 0 is Base64.DEFAULT) and is read as
                // UTF-8 text.
                String(Base64.decode(it, 0), Charsets.UTF_8)
            }

            val deepLink = "vk.me/marusia?event_name=${eventName}${decodedData?.let { "&event_data=$it" } ?: ""}}"

            val ctx = bridge.context
            if (ctx == null) {
                bridge.sendNoContext(ActionKind.VOICE_ASSISTANT_PERFORM_EVENT)
                return
            }

            Checks.voiceAssistant()
        } catch (e: JSONException) {
            // Malformed JSON or a missing event_name is reported as an exception for this action.
            bridge.sendException(ActionKind.VOICE_ASSISTANT_PERFORM_EVENT, e)
            return
        }
        throw NullPointerException()
    }
}
