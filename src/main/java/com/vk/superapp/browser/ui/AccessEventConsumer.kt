/*
 * Accepts a CloseResult and does nothing with it.
 */
package com.vk.superapp.browser.ui

import browser.CloseResult

internal object AccessEventConsumer : (CloseResult) -> Unit {
    override fun invoke(p1: CloseResult) {
    }
}
