/*
 * A no-argument callback whose invoke has no effect at all.
 */
package com.vk.superapp.browser.ui

internal object NoopCallback : () -> Unit {
    override fun invoke() {
    }
}
