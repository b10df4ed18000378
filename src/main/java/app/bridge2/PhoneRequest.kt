/*
 * Answers a page's request for the user's phone number. handle stores the request id and asks for
 * the phone permission. Denial sends USER_DENIED, while a grant reaches requestPhone. requestPhone
 * either fetches the number at once or shows a dialog whose buttons and cancel are wired to
 * handler objects given this instance.
 */
package app.bridge2

import androidx.fragment.app.Fragment
import app.api.webapps.GetPhoneNumberRequest
import core.BrowserCore
import dialogs.AppDialog.DialogBuilder
import errors.ErrorCodes.ErrorCode
import jsbridge.ActionKind
import org.json.JSONObject
import res.PermissionNames
import res.R
import superapp.ui.PermissionType

class PhoneRequest(val fragment: Fragment) : ActionHandler() {
    /**
     * Set from handle's argument on each call; a null argument stores 0.
     */
    var requestId = 0L

    private fun requestPhone(allowed: Boolean) {
        val context = this.fragment.activity ?: return

        // A true flag skips the dialog and goes straight to the API request.
        if (allowed) {
            denyPhoneRequest()
        } else {
            val bridge = this.bridge ?: return

            // The dialog is shown only when the bridge reports this action as allowed; otherwise
            // nothing is sent back.
            if (bridge.isAllowed(ActionKind.GET_PHONE_NUMBER)) {
                val dialog = DialogBuilder()
                    .setPermission(PermissionNames.PHONE)
                    .setTitle(context.getString(R.string.apps_phone_request_title))
                    .setMessage(context.getString(R.string.apps_phone_request_message))
                    .setPositiveButton(
                        context.getString(R.string.vk_apps_access_allow),
                        AllowPhoneAccess(this)
                    )
                    .setNegativeButton(
                        context.getString(R.string.vk_apps_access_disallow),
                        DenyPhoneAccess(this)
                    )
                    .setOnCancel(DismissPhoneDialog(this))
                dialog.show(context)
            }
        }
    }

    /**
     * Reads the phone number from the API and hands it, with its sign, to the page.
     */
    fun denyPhoneRequest() {
        val listener = this.webListener ?: return
        // Without a current app id the request cannot be built, so the method returns without
        // replying.
        val appId = bridge?.currentApp?.appId ?: return
        listener.add(
            BrowserCore.call<JSONObject>(GetPhoneNumberRequest(appId))
                .subscribe(
                    { phone -> bridge?.sendResult(ActionKind.GET_PHONE_NUMBER, phone) },
                    { error -> bridge?.reportError(ActionKind.GET_PHONE_NUMBER, error) }
                )
        )
    }

    override fun handle(s: String?) {
        this.requestId = s?.toLong() ?: 0L
        this.requestPermission(PermissionType.Permission.PHONE, this::requestPhone) {
            val bridge = this.bridge ?: return@requestPermission
            bridge.sendError(ActionKind.GET_PHONE_NUMBER, ErrorCode.USER_DENIED)
        }
    }
}
