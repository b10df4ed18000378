/*
 * Routes a flashlight result to one of two optional callbacks: SUCCESS runs onGranted and
 * NO_PERMISSIONS runs onDenied.
 */
package com.vk.superapp.browser.ui

import superapp.ui.FlashlightController

internal class PermissionResultHandler(
    onGranted: (() -> Unit)?,
    onDenied: (() -> Unit)?
) : (FlashlightController.FlashResult?) -> Unit {
    private val onGranted: (() -> Unit)?
    private val onDenied: (() -> Unit)?
    override operator fun invoke(result: FlashlightController.FlashResult?) {
        // Results are compared by identity. Null or any other result runs neither callback, and a
        // missing callback is skipped.
        if (result === FlashlightController.FlashResult.SUCCESS) {
            if (onGranted != null) {
                onGranted.invoke()
            }
        } else if (result === FlashlightController.FlashResult.NO_PERMISSIONS) {
            if (onDenied != null) {
                onDenied.invoke()
            }
        }
    }

    init {
        this.onGranted = onGranted
        this.onDenied = onDenied
    }
}
