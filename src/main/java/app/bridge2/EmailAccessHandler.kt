/*
 * Answers the page's email request. handle stores the request id and asks for the EMAIL
 * permission, and the result lands in requestEmail. A true result fetches the email straight away
 * through showEmailRationale, while a false one shows an allow/deny dialog whose choices go to
 * EmailRequestCallback. Disposing the permission subscription replies USER_DENIED.
 */
package app.bridge2

import androidx.fragment.app.Fragment
import app.api.webapps.GetEmailRequest
import core.BrowserCore
import dialogs.AppDialog.DialogBuilder
import errors.ErrorCodes
import jsbridge.ActionKind
import org.json.JSONObject
import res.PermissionNames
import res.R
import superapp.ui.PermissionType

class EmailAccessHandler(private val fragment: Fragment) : ActionHandler() {
    var requestId = 0L

    private fun requestEmail(result: Boolean) {
        // Without an activity neither the dialog nor the fetch happens, and the page gets no
        // reply.
        val context = fragment.activity ?: return
        if (!result) {
            bridge?.let {
                // If the bridge does not allow GET_EMAIL, no dialog is shown and the page gets no
                // reply.
                if (it.isAllowed(ActionKind.GET_EMAIL)) {
                    val callback = EmailRequestCallback(this)
                    DialogBuilder()
                        .setPermission(PermissionNames.EMAIL)
                        .setTitle(context.getString(R.string.apps_email_request_title))
                        .setMessage(context.getString(R.string.apps_email_request_message))
                        .setPositiveButton(context.getString(R.string.vk_apps_access_allow)) { callback(true) }
                        .setNegativeButton(context.getString(R.string.vk_apps_access_disallow)) { callback(false) }
                        .setOnCancel { callback(false) }
                        .show(context)
                }
            }
            return
        }

        showEmailRationale()
    }

    override fun handle(value: String?) {
        // A null value gives request id 0.
        requestId = value?.toLong() ?: 0
        requestPermission(PermissionType.Permission.EMAIL, this::requestEmail, {
            bridge?.let { it.sendError(ActionKind.GET_EMAIL, ErrorCodes.ErrorCode.USER_DENIED) }
        })
    }

    /**
     * Reads the email from the API and hands it, with its sign, to the page.
     */
    fun showEmailRationale() {
        // With no container or no current app id nothing is fetched; the subscription is added to
        // the container so it is disposed with it.
        webListener?.let {
            val appId = bridge?.currentApp?.appId ?: return
            it.add(
                BrowserCore.call<JSONObject>(GetEmailRequest(appId))
                    .subscribe(
                        { email -> bridge?.sendResult(ActionKind.GET_EMAIL, email) },
                        { error -> bridge?.reportError(ActionKind.GET_EMAIL, error) }
                    )
            )
        }
    }
}
