package com.vk.superapp.browser.ui

import actions.ActionKind
import dialogs.DismissibleDialog
import errors.ErrorCodes

internal class OrderErrorCallback(dialog: DismissibleDialog, presenter: BrowserPresenter) :
    (Throwable) -> Unit {
    private val dialog: DismissibleDialog
    private val presenter: BrowserPresenter
    override fun invoke(error: Throwable) {
        // The dialog is dismissed before SHOW_ORDER_BOX is dispatched with the error code. Unlike
        // OrderErrorDialogHandler, no retry dialog follows.
        dialog.dismiss()
        presenter.actionDispatcher.dispatch(ActionKind.SHOW_ORDER_BOX, ErrorCodes.fromThrowable(error))
    }

    init {
        this.dialog = dialog
        this.presenter = presenter
    }
}
