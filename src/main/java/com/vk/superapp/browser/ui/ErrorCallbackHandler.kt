/*
 * Ignores the Throwable, even null, and runs the optional callback.
 */
package com.vk.superapp.browser.ui

internal class ErrorCallbackHandler(private val onError: (() -> Unit)?) : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
        onError?.invoke()
    }

}
