/*
 * Forwards each VkUiRxMethodEvent to handleVkUiRxEvent on the BrowserPresenter given at
 * construction.
 */
package com.vk.superapp.browser.ui

import utils.VkUiRxMethodEvent

internal class HandleVkUiRxEventFunction(receiver: BrowserPresenter) : (VkUiRxMethodEvent) -> Unit {
    private val receiver: BrowserPresenter
    override fun invoke(p1: VkUiRxMethodEvent) {
        receiver.handleVkUiRxEvent(p1)
    }

    init {
        this.receiver = receiver
    }
}
