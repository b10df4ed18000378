/*
 * Checks the JSON argument for group_id, type and code. It then shows a dialog naming the app, the
 * widget type and the community. The positive button answers success; the negative button or
 * cancelling answers USER_DENIED.
 */
package handlers

import app.bridge.common.BridgeCallGuard
import app.bridge2.ActionHandler
import dialogs.AppDialog
import errors.ErrorCodes.ErrorCode
import jsbridge.ActionKind
import org.json.JSONException
import org.json.JSONObject
import res.R

/**
 * SHOW_COMMUNITY_WIDGET_PREVIEW_BOX: shows the app's widget for the community `group_id` (its
 * `type` and `code`) and asks the user to add it; adding answers success, closing USER_DENIED.
 */
class WidgetPreviewHandler : ActionHandler() {
    override fun handle(value: String?) {
        try {
            val json = JSONObject(value)
            // If any of the three keys is absent, the page gets MISSING_PARAMS. code is only
            // checked for presence and isn't read afterwards.
            if (!json.has("group_id") || !json.has("type") || !json.has("code")) {
                bridge?.sendError(ActionKind.SHOW_COMMUNITY_WIDGET_PREVIEW_BOX, ErrorCode.MISSING_PARAMS)
                return
            }
            // Without an activity behind the presenter's view, no dialog is shown and no answer is
            // sent.
            val activity = bridge?.presenter?.view?.activity ?: return
            val denied = { bridge?.sendError(ActionKind.SHOW_COMMUNITY_WIDGET_PREVIEW_BOX, ErrorCode.USER_DENIED); Unit }
            // getString and getLong run while the dialog is being built. A non-numeric group_id
            // therefore throws before show and answers INVALID_PARAMS. app_name is optional and
            // fills the title with "" when it is absent.
            AppDialog.DialogBuilder()
                .setTitle(activity.getString(R.string.vk_apps_widget_preview_title, json.optString("app_name")))
                .setMessage(activity.getString(R.string.vk_apps_widget_preview_message, json.getString("type"), json.getLong("group_id")))
                .setPositiveButton(activity.getString(R.string.vk_apps_widget_preview_add)) {
                    bridge?.sendResult(ActionKind.SHOW_COMMUNITY_WIDGET_PREVIEW_BOX, BridgeCallGuard.BridgeResult.success())
                }
                .setNegativeButton(activity.getString(R.string.vk_apps_access_disallow), denied)
                .setOnCancel(denied)
                .show(activity)
        } catch (e: JSONException) {
            bridge?.sendError(ActionKind.SHOW_COMMUNITY_WIDGET_PREVIEW_BOX, ErrorCode.INVALID_PARAMS)
        }
    }
}
