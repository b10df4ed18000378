package app.bridge2

import api.ActionKind
import core.Checks
import dialogs.AppDialog.DialogBuilder
import errors.ErrorCodes.ErrorCode
import host.HostFragment
import permissions.PermissionHelper.PermissionType
import res.PermissionNames
import res.R

class PhoneRequest(val fragment: HostFragment) : ActionHandler() {
    var requestId = 0L

    private fun requestPhone(allowed: Boolean) {
        // With the fragment detached from its activity the request ends silently and nothing is
        // sent back.
        val context = this.fragment.activity ?: return

        if (allowed) {
            denyPhoneRequest()
        } else {
            val bridge = this.bridge ?: return

            // The dialog is built only when the bridge permits GET_PHONE_NUMBER. Otherwise the
            // request ends without any reply.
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
                Checks.uiRouter()
                dialog.show()
                // always fails at this point
                throw NullPointerException()
            }
        }
    }

    private fun denyPhoneRequest() {
        if (this.webListener != null) {
            Checks.api()
            // always fails at this point
            throw NullPointerException()
        }
    }

    override fun handle(s: String?) {
        // A null id becomes 0. A non-numeric string makes toLong throw NumberFormatException,
        // which is not caught here.
        this.requestId = s?.toLong() ?: 0L
        // requestPhone runs with the permission outcome. The trailing lambda reports USER_DENIED
        // to the web side when the bridge is still attached.
        this.requestPermission(PermissionType.PHONE, this::requestPhone) {
            val bridge = this.bridge ?: return@requestPermission
            bridge.sendError(ActionKind.GET_PHONE_NUMBER, ErrorCode.USER_DENIED)
        }
    }
}
