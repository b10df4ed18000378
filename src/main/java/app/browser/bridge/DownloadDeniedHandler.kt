/*
 * Whenever invoked, sends USER_DENIED for DOWNLOAD_FILE to the page, ignoring which permissions
 * were denied.
 */
package app.browser.bridge

import jsbridge.ActionKind
import errors.ErrorCodes.ErrorCode

internal class DownloadDeniedHandler(
    private val bridge: WebBridge
) : Function1<List<*>, Unit> {
    override fun invoke(deniedPermissions: List<*>) {
        bridge.sendError(ActionKind.DOWNLOAD_FILE, ErrorCode.USER_DENIED)
    }
}
