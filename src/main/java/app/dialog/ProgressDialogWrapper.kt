/*
 * Adapts a platform ProgressDialog to the Dialog2 interface, setting its message and cancel
 * behaviour at construction. show and dismiss go through companion helpers. These helpers skip a
 * null dialog, run the call through AsyncRunner.runOnUiThread, and log any exception the dialog
 * throws instead of rethrowing it.
 */
package app.dialog

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.util.Log
import androidx.annotation.StringRes
import ru.ixtalin.app.R
import threading.AsyncRunner

class ProgressDialogWrapper(
    context: Context,
    @StringRes
    messageId: Int = R.string.a,
    cancelable: Boolean = true,
    canceledOnTouchOutside: Boolean = false
) : Dialog2 {
    val dialog = ProgressDialog(context)

    companion object {
        fun dismissSafely(dialog: Dialog?) {
            if (dialog == null) return
            AsyncRunner.runOnUiThread {
                try {
                    dialog.dismiss()
                } catch (exep: Exception) {
                    // The tag is the companion object's class name, and a null exception message
                    // is logged as an empty string.
                    Log.e(
                        this::class.java.canonicalName,
                        exep.message ?: ""
                    )
                }
            }
        }

        fun showSafely(dialog: Dialog?) {
            if (dialog == null) return
            AsyncRunner.runOnUiThread {
                try {
                    dialog.show()
                } catch (exep: Exception) {
                    Log.e(
                        this::class.java.canonicalName,
                        exep.message ?: ""
                    )
                }
            }
        }

        // The listener receives this wrapper, so callers see a Dialog2 instead of the platform
        // DialogInterface.
        private fun notifyCancelled(listener: (Dialog2) -> Unit, wrapper: ProgressDialogWrapper, di: DialogInterface) {
            listener(wrapper)
        }
    }

    init {
        dialog.setMessage(context.getString(messageId))
        // When cancelable is false, the back key cannot cancel the dialog, so the cancel listener
        // is not fired that way.
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
    }

    override fun show() = showSafely(dialog)

    override fun setOnCancelListener(listener: (Dialog2) -> Unit) {
        val wrapper = this@ProgressDialogWrapper

        // Setting a listener replaces any earlier one on the platform dialog. Only cancellation
        // triggers it; a plain dismiss does not.
        dialog.setOnCancelListener { di -> notifyCancelled(listener, wrapper, di) }
    }

    override fun dismiss() = dismissSafely(dialog)
}
