/*
 * On an order error, dismisses the dialog first, then reports a SHOW_ORDER_BOX error coded from
 * the Throwable. No report goes out when the presenter has no action dispatcher.
 */
package com.vk.superapp.browser.ui

import app.dialog.Dialog2
import errors.ErrorCodes
import jsbridge.ActionKind

internal class OrderErrorCallback(dialog: Dialog2, presenter: BrowserPresenter) :
    (Throwable) -> Unit {
    private val dialog: Dialog2
    private val presenter: BrowserPresenter
    override fun invoke(error: Throwable) {
        dialog.dismiss()
        presenter.actionDispatcher?.sendError(ActionKind.SHOW_ORDER_BOX, ErrorCodes.fromThrowable(error))
    }

    init {
        this.dialog = dialog
        this.presenter = presenter
    }
}
