/*
 * Shows error UI on Android for the auth flow. Fullscreen errors appear as a bottom sheet whose
 * close action dismisses it, and alerts appear as a themed dialog.
 */
package auth.errors

import android.content.Context
import app.auth.AuthViewProvider
import app.error.info.ErrorInfo
import app.sheet.BottomSheetFragment
import app.sheet.BottomSheetFragment.SheetDialogBuilder
import app.theme.requireThemedActivity
import com.vk.core.ui.bottomsheet.internal.SheetHandleView
import dialog.ThemedAlertDialog
import ru.ixtalin.app.R as AuthR

internal class ErrorViewPresenter(private val context: Context) : AuthViewProvider {

    override fun showFullscreen(info: ErrorInfo.Fullscreen) {
        // The callback captures this var. It stays null until show returns, so a close action
        // fired before then dismisses nothing.
        var bottomSheet: BottomSheetFragment? = null
        val view = FullscreenErrorView(context, info) {
            bottomSheet?.dismissSheet()
        }

        bottomSheet = SheetDialogBuilder(context).requireThemedActivity()
            .setContent(SheetHandleView(context))
            .setCancelable(true)
            .setSwipeable(false)
            .setFullHeight(false)
            .setView(view, true)
            .show("FullscreenErrorView")
    }

    override fun showAlert(info: ErrorInfo.Alert) {
        // An empty title or message is replaced by the generic error strings.
        ThemedAlertDialog.DialogBuilder(context)
            .setTitle(info.title.ifEmpty { context.getString(AuthR.string.vk_auth_error) })
            .setMessage(info.message.ifEmpty { context.getString(AuthR.string.vk_auth_unknown_error) })
            .setPositiveButton(AuthR.string.vk_auth_close) { d, i ->
            }
            .show()
    }

}
