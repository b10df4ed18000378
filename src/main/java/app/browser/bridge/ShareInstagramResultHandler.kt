package app.browser.bridge

import app.browser.core.ActionKind
import app.errors.ErrorCodes.ErrorCode
import app.share.ShareTarget

internal class ShareInstagramResultHandler(
    private val bridge: WebBridge
) : Function1<Boolean, Unit> {
    /**
     * Only a successful share is tracked. A failure sends UNKNOWN_ERROR for SHARE.
     */
    override fun invoke(success: Boolean) {
        if (success) {
            bridge.trackShare(ShareTarget.INSTAGRAM)
        } else {
            bridge.respondError(ActionKind.SHARE, ErrorCode.UNKNOWN_ERROR)
        }
    }
}
