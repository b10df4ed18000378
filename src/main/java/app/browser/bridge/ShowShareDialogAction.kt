/*
 * Shows a dialog with the title as its heading, and the description and link on separate lines as
 * its message. The dialog offers to share the link to Instagram or to decline. Without a presenter
 * it replies UNKNOWN_ERROR at once and shows nothing. The positive button hands its outcome to
 * ShareInstagramResultHandler, so a started share is tracked and a failed one becomes
 * UNKNOWN_ERROR.
 */
package app.browser.bridge

import android.content.ActivityNotFoundException
import android.content.Intent
import dialogs.AppDialog
import errors.ErrorCodes.ErrorCode
import jsbridge.ActionKind
import res.R

internal class ShowShareDialogAction(
    private val bridge: WebBridge,
    private val title: String,
    private val description: String,
    private val link: String
) : Function0<Unit> {
    override fun invoke() {
        val appPresenter = bridge.presenter ?: run {
            bridge.sendError(ActionKind.SHARE, ErrorCode.UNKNOWN_ERROR)
            return
        }
        // Instagram's answer is the share's result; declining the dialog is USER_DENIED.
        val activity = appPresenter.view.activity
        val onResult = ShareInstagramResultHandler(bridge)
        AppDialog.DialogBuilder()
            .setTitle(title)
            .setMessage("$description\n$link")
            .setPositiveButton(activity.getString(R.string.vk_apps_share_instagram)) {
                val intent = Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .setPackage(INSTAGRAM_PACKAGE)
                    .putExtra(Intent.EXTRA_TEXT, link)
                onResult(
                    try {
                        activity.startActivity(intent)
                        true
                    } catch (e: ActivityNotFoundException) {
                        false
                    }
                )
            }
            .setNegativeButton(activity.getString(R.string.vk_apps_access_disallow)) {
                bridge.sendError(ActionKind.SHARE, ErrorCode.USER_DENIED)
            }
            .show(activity)
    }

    companion object {
        private const val INSTAGRAM_PACKAGE = "com.instagram.android"
    }
}
