package app.dialog

import android.os.Handler
import android.os.Looper
import app.logging.AppLogger
import io.reactivex.rxjava3.disposables.Disposable
import threading.AsyncRunner

@Suppress("MemberVisibilityCanBePrivate", "unused")
class DialogController(dialogProvider: () -> Dialog2) {

    private val handler = Handler(Looper.getMainLooper())
    private var dialog: Dialog2? = null
    
    init {
        // the dialog is created through the main-thread handler
        AsyncRunner.runOn(handler, object : () -> Unit {
            override fun invoke() {
                dialog = dialogProvider.invoke()
            }
        })
    }

    // drops pending tasks and posts the dismissal; returns the result of Handler.post
    fun postDismiss(): Any {
        // Tasks already queued on this handler are discarded first, so they cannot run after the
        // dismissal. Returns post's Boolean, or Unit when an exception was logged.
        return try {
            handler.removeCallbacksAndMessages(null)
            handler.post { dismissSafely() }
        } catch (e: Exception) {
            AppLogger.logError(e)
        }
    }

    private fun dismissSafely() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            // dismissal failures are ignored
        }
        // Cleared even when dismiss throws, so later calls find no dialog and do nothing.
        dialog = null
    }

    // Ends dismissAfter's delay while the chain still runs (its end drops this task), so the
    // dialog shows only for work that outlasts the delay.
    private fun cancelDialog() {
        dialog?.show()
    }

    fun addDisposable(disposable: Disposable) {
        AsyncRunner.runOn(handler, object : () -> Unit {
            override fun invoke() {
                // Cancelling the dialog then disposes the disposable.
                dialog?.setOnCancelListener(DisposableForwarder(disposable))
            }
        })
    }

    fun dismissAfter(delayMillis: Long) {
        try {
            // The task runs through the main-thread handler after delayMillis. Scheduling errors
            // are logged, not thrown.
            AsyncRunner.runDelayed(object : () -> Unit {
                override fun invoke() {
                    cancelDialog()
                }
            }, delayMillis, handler)
        } catch (e: Exception) {
            AppLogger.logError(e)
        }
    }
}
