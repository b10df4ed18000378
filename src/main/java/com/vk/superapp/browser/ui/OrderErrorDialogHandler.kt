package com.vk.superapp.browser.ui

import actions.ActionKind
import android.view.View
import dialogs.DismissibleDialog
import errors.ErrorCodes
import app.dialog2.ModeDialogPresenter

internal class OrderErrorDialogHandler(dialog: DismissibleDialog, presenter: BrowserPresenter) :
    (Throwable) -> Unit {
    private val dialog: DismissibleDialog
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
        presenter.actionDispatcher.dispatch(
            ActionKind.SHOW_GOODS_ORDER_BOX,
            ErrorCodes.fromThrowable(error)
        )
        // The retry dialog is posted to the view, not shown at once. If the view is null, no retry
        // dialog appears.
        val view: View? = presenter.view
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
            // Retry availability is read from the view model state when the posted runnable runs,
            // not when the error arrived.
            val modeDialogPresenter = ModeDialogPresenter(presenter.context)
            val state = presenter.viewModel.state
            val isRetryAvailable = state.isRetryAvailable
            val buttonMode = ModeDialogPresenter.ButtonMode.NEGATIVE
            modeDialogPresenter.show(isRetryAvailable, buttonMode)
        }
    }
}
