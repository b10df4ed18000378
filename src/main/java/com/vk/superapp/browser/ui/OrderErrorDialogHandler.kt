package com.vk.superapp.browser.ui

import android.view.View
import app.dialog.Dialog2
import errors.ErrorCodes
import jsbridge.ActionKind
import app.dialog2.ModeDialogPresenter

internal class OrderErrorDialogHandler(dialog: Dialog2, presenter: BrowserPresenter) :
    (Throwable) -> Unit {
    private val dialog: Dialog2
    private val presenter: BrowserPresenter
    override fun invoke(error: Throwable) {
        handleError(error)
    }

    /**
     * The dialog is dismissed before the error is dispatched as SHOW_GOODS_ORDER_BOX, with a code
     * derived from the throwable.
     */
    fun handleError(error: Throwable) {
        dialog.dismiss()
        presenter.actionDispatcher?.sendError(
            ActionKind.SHOW_GOODS_ORDER_BOX,
            ErrorCodes.fromThrowable(error)
        )
        // The retry dialog is posted to the view, not shown at once. If the view is null, no retry
        // dialog appears.
        val view: View? = presenter.view.activity.window?.decorView
        if (view != null) {
            view.post { showRetryDialog(presenter) }
        }
    }

    init {
        this.dialog = dialog
        this.presenter = presenter
    }

    companion object {
        @JvmStatic
        fun showRetryDialog(presenter: BrowserPresenter) {
            // Retry availability is read from the screen's state when the posted runnable runs, not
            // when the error arrived: a retry is offered while the app is active.
            val modeDialogPresenter = ModeDialogPresenter(presenter.view.activity)
            val isRetryAvailable = presenter.isActive()
            val buttonMode = ModeDialogPresenter.ButtonMode.NEGATIVE
            modeDialogPresenter.show(isRetryAvailable, buttonMode)
        }
    }
}
