/*
 * Implements the auth screen's view callbacks on top of an Activity. Errors and prompts become
 * themed alert dialogs, and short notices become long toasts. Progress goes through a single
 * DelayedDialog that wraps a progress dialog with 300 ms show and hide delays. onLoadingChanged
 * does nothing, so progress changes only through setProgressVisible.
 */
package auth.ui

import android.app.Activity
import android.widget.Toast
import app.auth.AuthViewProvider
import app.dialog.DelayedDialog
import app.dialog.ProgressDialogWrapper
import auth.errors.ErrorViewPresenter
import auth.resources.R
import dialog.ThemedAlertDialog

abstract class AuthDialogDelegate(val activity: Activity) : AuthView {
    /**
     * Created once with the delegate and shared by every setProgressVisible call, so a hide
     * request acts on the same dialog that a show request started.
     */
    val dialog: DelayedDialog = DelayedDialog(ProgressDialogWrapper(activity), PROGRESS_SHOW_DELAY_MS, PROGRESS_HIDE_DELAY_MS)

    override fun createAuthView(): AuthViewProvider = ErrorViewPresenter(activity)

    override fun onLoadingChanged(isLoading: Boolean) = Unit

    /**
     * Shows a cancelable error dialog with only an OK button, and neither pressing it nor
     * cancelling runs any action.
     */
    override fun showErrorMessage(message: String) {
        showDialog(
            title = activity.getString(R.string.vk_auth_error),
            message = message,
            positiveText = activity.getString(R.string.vk_ok),
            positiveAction = null,
            negativeText = null,
            negativeAction = null,
            cancelable = true,
            cancelAction = null
        )
    }

    override fun showDialog(
        title: String,
        message: String,
        positiveText: String,
        positiveAction: (() -> Unit)?,
        negativeText: String?,
        negativeAction: (() -> Unit)?,
        cancelable: Boolean,
        cancelAction: (() -> Unit)?,
        dismissAction: (() -> Unit)?
    ) {
        // The cancel and dismiss listeners are installed even when their actions are null, and the
        // safe calls then make them no-ops.
        val builder = ThemedAlertDialog.DialogBuilder(activity)
            .setCancelable(cancelable)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText) positive@ { _, _ ->
                positiveAction?.invoke()
            }
            .setOnCancelListener { _ ->
                cancelAction?.invoke()
            }
            .setOnDismissListener { _ ->
                dismissAction?.invoke()
            }
        // A null negativeText leaves the dialog with one button, and negativeAction is then
        // ignored.
        if (negativeText != null) {
            builder.setNegativeButton(negativeText) negative@ { _, _ ->
                negativeAction?.invoke()
            }
        }

        builder.show()
    }

    override fun showToast(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }

    override fun setProgressVisible(visible: Boolean) {
        // The progress shows only when loading outlasts the show delay.
        val dialog = dialog
        if (visible) {
            dialog.showDelayed()
        } else {
            dialog.dismiss()
        }
    }

    companion object {
        const val PROGRESS_SHOW_DELAY_MS = 300L
        const val PROGRESS_HIDE_DELAY_MS = 300L
    }
}
