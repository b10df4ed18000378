/*
 * Asks for the camera permission, then starts the system's image-capture activity from the
 * fragment under REQUEST_CODE. onActivityResult reports only whether the capture came back with
 * RESULT_OK.
 */
package handlers

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import app.bridge.common.BridgeCallGuard
import app.bridge2.ActionHandler
import errors.ErrorCodes.ErrorCode
import jsbridge.ActionKind
import permission.PermissionManager

/**
 * VMOJI_UPLOAD_PHOTO: behind the camera permission, takes the photo a Vmoji is made from; a taken
 * photo answers success, a cancelled capture USER_DENIED, a denied permission NO_PERMISSIONS.
 */
class VmojiCaptureCommand(private val fragment: Fragment) : ActionHandler() {
    override fun handle(value: String?) {
        // If the fragment has no activity, no permission request is made and the page gets no
        // answer.
        val activity = fragment.activity ?: return
        PermissionManager.requestPermissions(
            activity,
            PermissionManager.getCameraPermissions(),
            0,
            0,
            { fragment.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE) },
            { bridge?.sendError(ActionKind.VMOJI_UPLOAD_PHOTO, ErrorCode.NO_PERMISSIONS) }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results under any other request code are passed over here.
        if (requestCode != REQUEST_CODE) return
        if (resultCode == Activity.RESULT_OK) {
            bridge?.sendResult(ActionKind.VMOJI_UPLOAD_PHOTO, BridgeCallGuard.BridgeResult.success())
        } else {
            bridge?.sendError(ActionKind.VMOJI_UPLOAD_PHOTO, ErrorCode.USER_DENIED)
        }
    }

    companion object {
        /**
         * This code differs from the 21, 22 and 23 used by the contacts and code-reader handlers,
         * so each handler's request-code check picks out only its own result.
         */
        private const val REQUEST_CODE = 24
    }
}
