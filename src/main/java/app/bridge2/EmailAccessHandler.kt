package app.bridge2

import app.analytics.Checks
import app.analytics.EmailAuth
import app.bridge.ActionKind
import app.bridge.errors.ErrorCodes
import app.host.HostFragment
import superapp.ui.PermissionType

class EmailAccessHandler(private val fragment: HostFragment) : ActionHandler() {
    var requestId = 0L

    private fun requestEmail(result: Boolean) {
        // Once the fragment has no activity, the permission result is ignored and no reply is
        // sent.
        if (fragment.getActivity() == null) return
        if (!result) {
            bridge?.let {
                if (it.isAllowed(ActionKind.GET_EMAIL)) {
                    val success = EmailAuth.Result.Success
                    Checks.checkPermission()
                    EmailRequestCallback(this)
                    throw NullPointerException()
                }
            }
            return
        }

        showEmailRationale()
    }

    override fun handle(value: String?) {
        // A null value gives request id 0; a non-numeric value throws NumberFormatException.
        requestId = value?.toLong() ?: 0
        // If the request is disposed before a result arrives, USER_DENIED is reported to the page.
        requestPermission(PermissionType.Permission.EMAIL, this::requestEmail, {
            bridge?.let { it.respondError(ActionKind.GET_EMAIL, ErrorCodes.ErrorCode.USER_DENIED) }
        })
    }

    fun showEmailRationale() {
        webListener?.let {
            Checks.checkAccess()
            throw NullPointerException()
        }
    }
}
