package app.bridge2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.bridge.ActionKind
import app.bridge.BridgeCallGuard
import app.context.AppContext
import org.json.JSONObject

class ClipboardCopyHandler : ActionHandler() {
    override fun handle(value: String?) {
        // optString gives an empty string when text is absent, so the copy still goes ahead.
        val text = JSONObject(value).optString("text")
        val clipboard = AppContext.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("Text", text))
        // Success is reported only after the clip is set. With no bridge, the copy happens
        // silently.
        bridge?.let { it.respondWith(ActionKind.COPY_TEXT, BridgeCallGuard.BridgeResult.success()) }
    }
}
