/*
 * Shares plain text through the system chooser and records a NATIVE share, or sends UNKNOWN_ERROR
 * for SHARE when the bridge has no context.
 */
package app.browser.bridge

import android.content.Intent
import jsbridge.ActionKind
import errors.ErrorCodes.ErrorCode
import app.resources.R
import app.share.ShareTarget

internal class ShareTextAction(
    private val bridge: WebBridge,
    private val text: String
) : Function0<Unit> {
    override fun invoke() {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        val chooserIntent = Intent.createChooser(
            intent, bridge.context?.getString(R.string.chooserTitle)
        ).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
        bridge.context?.let {
            it.startActivity(chooserIntent)
            bridge.trackShare(ShareTarget.NATIVE)
        } ?: bridge.sendError(ActionKind.SHARE, ErrorCode.UNKNOWN_ERROR)
    }
}
