package app.bridge2

import app.analytics.Checks
import app.common.EventBus
import app.common.PermissionRequest
import app.utils.ListBuilders

class CameraAction(private val host: CameraHandler) : () -> Unit {
    override fun invoke() {
        // Posts a camera-only permission request tagged with the host's request id, so the reply
        // can be matched.
        EventBus.get().post(
            PermissionRequest(
                requestId = CameraHandler.getRequestId(host),
                permissions = ListBuilders.single(PermissionRequest.Permission.CAMERA.value)
            )
        )

        Checks.checkPermission()
        CameraHandler.awaitResult(host)
        throw NullPointerException()
    }
}
