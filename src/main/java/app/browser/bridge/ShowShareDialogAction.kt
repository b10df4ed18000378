package app.browser.bridge

import jsbridge.ActionKind
import errors.ErrorCodes.ErrorCode
import app.util.Checks

internal class ShowShareDialogAction(
    private val bridge: WebBridge,
    private val title: String,
    private val description: String,
    private val link: String
) : Function0<Unit> {
    override fun invoke() {
        // A missing presenter sends UNKNOWN_ERROR and ends the call.
        val appPresenter = bridge.presenter ?: run {
            bridge.sendError(ActionKind.SHARE, ErrorCode.UNKNOWN_ERROR)
            return
        }
        // This branch runs only when the view has an activity. Otherwise the share gets
        // UNKNOWN_ERROR.
        if (appPresenter.view?.activity != null) {
            Checks.checkShareReady()
            ShareInstagramResultHandler(bridge)
            // Always fails with a NullPointerException.
            throw NullPointerException()
        } else {
            bridge.sendError(ActionKind.SHARE, ErrorCode.UNKNOWN_ERROR)
        }
    }
}
