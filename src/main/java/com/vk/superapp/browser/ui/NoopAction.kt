/*
 * A no-argument callback whose invoke returns without any effect.
 */
package com.vk.superapp.browser.ui

internal object NoopAction : () -> Unit {
    override fun invoke() {
    }
}
