/*
 * Turns an Instagram share outcome into a bridge reply: success records an INSTAGRAM share,
 * failure sends UNKNOWN_ERROR for SHARE.
 */
package app.browser.bridge

import jsbridge.ActionKind
import errors.ErrorCodes.ErrorCode
import app.share.ShareTarget

internal class ShareInstagramResultHandler(
    private val bridge: WebBridge
) : Function1<Boolean, Unit> {
    override fun invoke(success: Boolean) {
        if (success) {
            bridge.trackShare(ShareTarget.INSTAGRAM)
        } else {
            bridge.sendError(ActionKind.SHARE, ErrorCode.UNKNOWN_ERROR)
        }
    }
}
