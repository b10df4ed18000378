/*
 * Reads a silent mode flag from the payload object of the JSON data and forwards it to the
 * presenter's view; nothing is sent back to the web side.
 */
package app.bridge

import app.browser.bridge.WebBridge
import org.json.JSONException
import org.json.JSONObject

class SilentModeHandler(val bridge:WebBridge) {


    fun applySilentMode(data: String?) {
        val presenter = bridge.presenter ?: return

        runCatching {
            data ?: return

            val json = JSONObject(data)

            val payload = json.getJSONObject("payload")
            // When the key is absent, status stays null and the view is not called; a non-boolean
            // value throws JSONException, which is swallowed.
            val status = if (payload.has("silentModeStatus")) payload.getBoolean("silentModeStatus") else null

            status?.let { presenter.view.handleResult(status) }
        }.onFailure { if (it !is JSONException) throw it }
    }
}
