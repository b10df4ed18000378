/*
 * Shows a confirm dialog. On the positive button it calls SetFollowersModeRequest(true) through
 * BrowserCore, then answers success or forwards the call's error through reportError.
 */
package handlers

import androidx.fragment.app.Fragment
import app.api.webapps.SetFollowersModeRequest
import app.bridge.common.BridgeCallGuard
import app.bridge2.ActionHandler
import core.BrowserCore
import dialogs.AppDialog
import errors.ErrorCodes.ErrorCode
import jsbridge.ActionKind
import res.R

/**
 * UPDATE_FOLLOWERS_MODE: after the user confirms, new friend requests to the user become
 * followers; declining answers USER_DENIED.
 */
class FollowersModeCommand(private val fragment: Fragment) : ActionHandler() {
    override fun handle(value: String?) {
        val activity = fragment.activity ?: return
        // The negative button and cancelling the dialog share this lambda, so both answer
        // USER_DENIED. The trailing Unit makes the lambda return Unit whatever sendError returns.
        val denied = { bridge?.sendError(ActionKind.UPDATE_FOLLOWERS_MODE, ErrorCode.USER_DENIED); Unit }
        AppDialog.DialogBuilder()
            .setTitle(activity.getString(R.string.vk_apps_followers_mode_title))
            .setMessage(activity.getString(R.string.vk_apps_followers_mode_message))
            .setPositiveButton(activity.getString(R.string.vk_apps_access_allow)) { updateMode() }
            .setNegativeButton(activity.getString(R.string.vk_apps_access_disallow), denied)
            .setOnCancel(denied)
            .show(activity)
    }

    private fun updateMode() {
        // Without a webListener no request is made; otherwise the subscription is handed to it
        // through add.
        val listener = webListener ?: return
        listener.add(
            BrowserCore.call<Boolean>(SetFollowersModeRequest(true))
                .subscribe(
                    { bridge?.sendResult(ActionKind.UPDATE_FOLLOWERS_MODE, BridgeCallGuard.BridgeResult.success()) },
                    { bridge?.reportError(ActionKind.UPDATE_FOLLOWERS_MODE, it) }
                )
        )
    }
}
