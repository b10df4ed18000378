/*
 * Tells the page that secure-token retrieval failed because the user refused biometrics.
 */
package app.bridge

import errors.ErrorCodes
import jsbridge.ActionKind

internal class BiometricDeniedCallback(
    private val handler: VkPayBridgeHandler
) : () -> Unit {
    override fun invoke() {
        handler.bridge.reportError(ActionKind.SECURE_TOKEN_GET, ErrorCodes.ErrorCode.USER_DENIED.toError())
    }
}
