/*
 * Runs the scan as a chain of steps on one handler. handle passes the handler to CameraAction. The
 * companion's awaitResult asks for the camera permission and routes a grant through
 * PermissionGrantedHandler. onPermissionGranted starts CodeReaderActivity under requestId, and
 * onActivityResult turns what that activity returns into the page's answer. The companion
 * functions take the handler as host so they can reach its private fragment, kind and requestId.
 */
package handlers

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import app.bridge2.ActionHandler
import app.bridge2.CameraAction
import app.bridge2.PermissionGrantedHandler
import errors.ErrorCodes.ErrorCode
import jsbridge.ActionKind
import org.json.JSONObject
import permission.PermissionManager

/**
 * OPEN_CODE_READER and OPEN_QR: behind the camera permission, the code scanner reads a code and
 * the page gets its text; a closed scanner or a denied permission answers USER_DENIED.
 */
class CodeReaderHandler(
    private val fragment: Fragment,
    private val isQr: Boolean,
    private val appId: Long
) : ActionHandler() {

    /**
     * The code is 22 for the code reader and 23 for QR. onActivityResult returns early under any
     * other code, so only the result of the scanner started with this code is answered.
     */
    private val requestId = if (isQr) REQUEST_QR else REQUEST_CODE_READER

    private val kind: ActionKind
        get() = if (isQr) ActionKind.OPEN_QR else ActionKind.OPEN_CODE_READER

    override fun handle(value: String?) {
        CameraAction(this).invoke()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != requestId) return
        // Pressing Back finishes the scanner without data, so code is null and the page gets
        // USER_DENIED. The text goes under "qr_data" for OPEN_QR and under "code_data" otherwise.
        val code = data?.getStringExtra(CodeReaderActivity.KEY_CODE)
        if (resultCode == Activity.RESULT_OK && code != null) {
            bridge?.sendResult(kind, JSONObject().put(if (isQr) "qr_data" else "code_data", code))
        } else {
            bridge?.sendError(kind, ErrorCode.USER_DENIED)
        }
    }

    companion object {
        private const val REQUEST_CODE_READER = 22
        private const val REQUEST_QR = 23

        /**
         * The same request code, widened to a Long.
         */
        fun getRequestId(host: CodeReaderHandler): Long = host.requestId.toLong()

        /** Asks for the camera; once it is granted the scanner opens. */
        fun awaitResult(host: CodeReaderHandler) {
            // A fragment no longer attached to an activity stops here, before any permission
            // request.
            val activity = host.fragment.activity ?: return
            val camera = PermissionManager.getCameraPermissions()
            PermissionManager.requestPermissions(
                activity,
                camera,
                0,
                0,
                { PermissionGrantedHandler(host).invoke(camera.toList()) },
                { host.bridge?.sendError(host.kind, ErrorCode.USER_DENIED) }
            )
        }

        fun onPermissionGranted(host: CodeReaderHandler) {
            val context = host.fragment.context ?: return
            host.fragment.startActivityForResult(Intent(context, CodeReaderActivity::class.java), host.requestId)
        }
    }
}
