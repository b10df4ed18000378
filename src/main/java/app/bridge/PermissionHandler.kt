package app.bridge

import app.browser.bridge.WebBridge
import app.commands.ServiceType
import jsbridge.ActionKind
import threading.AsyncRunner

/**
 * Opens native screens requested by the web app: code reader, contacts and Vmoji capture.
 */
open class PermissionHandler(open val bridge: WebBridge) {

    /**
     * Opens the code reader.
     */
    fun openCodeReader(params: String) {
        // Tracking runs before the request check, so rejected calls are still recorded.
        bridge.presenter?.navigation?.trackMethod(ActionKind.OPEN_CODE_READER.methodName)
        if (!bridge.checkAccess(ActionKind.OPEN_CODE_READER, params)) return
        // The command runs on the UI thread; a missing presenter, command registry or command does
        // nothing.
        AsyncRunner.runOnUiThread {
            bridge.presenter?.storyBox
                ?.getCommand(ServiceType.OPEN_CODE_READER)
                ?.execute()
        }
    }

    /**
     * Opens device contacts picker.
     */
    fun openContacts(params: String) {
        bridge.presenter?.navigation?.trackMethod(ActionKind.OPEN_CONTACTS.methodName)
        // Only the contacts picker consults the block list, and it does so before validating the
        // request.
        if (bridge.isBlocked(ActionKind.OPEN_CONTACTS)) return
        if (!bridge.checkAccess(ActionKind.OPEN_CONTACTS, params)) return
        AsyncRunner.runOnUiThread {
            bridge.presenter?.storyBox
                ?.getCommand(ServiceType.OPEN_CONTACTS)
                ?.execute()
        }
    }

    /**
     * Opens the Vmoji photo capture and passes it the request params.
     */
    fun uploadVmojiPhoto(params: String) {
        bridge.presenter?.navigation?.trackMethod(ActionKind.VMOJI_UPLOAD_PHOTO.methodName)
        if (!bridge.checkAccess(ActionKind.VMOJI_UPLOAD_PHOTO, params)) return
        AsyncRunner.runOnUiThread {
            // Unlike the other commands, this one receives the raw params string.
            bridge.presenter?.storyBox
                ?.getCommand(ServiceType.OPEN_VMOJI_CAPTURE)
                ?.executeWithData(params)
        }
    }
}
