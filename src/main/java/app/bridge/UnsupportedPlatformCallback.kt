/*
 * Tells the page that secure-token retrieval is unsupported on this platform.
 */
package app.bridge

import errors.ErrorCodes
import jsbridge.ActionKind

internal class UnsupportedPlatformCallback(
    private val handler: VkPayBridgeHandler
) : () -> Unit {
    override fun invoke() {
        handler.bridge.reportError(
            ActionKind.SECURE_TOKEN_GET,
            ErrorCodes.ErrorCode.UNSUPPORTED_PLATFORM.toError()
        )
    }
}
