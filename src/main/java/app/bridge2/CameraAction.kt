/*
 * Function object that broadcasts a camera permission request tagged with the host's request id,
 * then calls awaitResult on the same host.
 */
package app.bridge2

import app.binding.EventRelay
import app.common.PermissionRequest
import handlers.CodeReaderHandler

class CameraAction(private val host: CodeReaderHandler) : () -> Unit {
    override fun invoke() {
        EventRelay.getInstance().emit(
            PermissionRequest(
                CodeReaderHandler.getRequestId(host),
                listOf(PermissionRequest.Permission.CAMERA)
            )
        )

        CodeReaderHandler.awaitResult(host)
    }
}
