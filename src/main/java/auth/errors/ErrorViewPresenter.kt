package auth.errors

import android.content.Context
import com.vk.core.ui.bottomsheet.internal.SheetHandleView

internal class ErrorViewPresenter(private val context: Context) : AuthViewProvider {

    override fun showFullscreenError(data: FullscreenErrorData) {
        // Declared before the view so its close callback can reach the sheet assigned below; a
        // callback before show returns finds null and does nothing.
        var bottomSheet: BottomSheetFragment? = null
        val view = FullscreenErrorView(context, data) {
            bottomSheet?.dismissSheet()
        }

        bottomSheet = SheetDialogBuilder(context).requireThemedActivity()
            .setContent(SheetHandleView())
            .setCancelable(true)
            .setSwipeable(false)
            .setFullHeight(false)
            .setView(view, true)
            .show("FullscreenErrorView")
    }

    override fun showAlertError(data: AlertErrorData) {
        // Missing title or message fall back to the generic texts; the close button only
        // dismisses.
        ThemedAlertDialog.DialogBuilder(context)
            .setTitle(data.title ?: context.getString(AuthR.string.vk_auth_error))
            .setMessage(data.message ?: context.getString(AuthR.string.vk_auth_unknown_error))
            .setPositiveButton(AuthR.string.vk_auth_close) { d, i ->
            }
            .showSafely()
    }

}
