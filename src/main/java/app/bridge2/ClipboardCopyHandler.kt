/*
 * Copies the page-supplied "text" field to the system clipboard and tells the page that the copy
 * succeeded.
 */
package app.bridge2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.bridge.common.BridgeCallGuard
import jsbridge.ActionKind
import org.json.JSONObject

class ClipboardCopyHandler : ActionHandler() {
    override fun handle(value: String?) {
        // A missing "text" key is not an error here, because optString supplies an empty value
        // instead of throwing.
        val text = JSONObject(value).optString("text")
        // Without a bridge context nothing is copied and the page gets no reply.
        val context = bridge?.context ?: return
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("Text", text))
        // Success is reported only after the clip is set.
        bridge?.let { it.sendResult(ActionKind.COPY_TEXT, BridgeCallGuard.BridgeResult.success()) }
    }
}
