package app.bridge

import superapp.Checks
import errors.ErrorCodes
import utils.ErrorLogger
import clienterrors.ClientError
import jsapi.ActionKind
import jsapi.AddToCommunityCallback
import jsapi.ApiResponder
import jsapi.BridgeCallGuard
import clientmethods.ClientMethodType
import clientmethods.ClientResult
import android.content.res.Resources
import android.text.TextUtils
import app.browser.bridge.WebBridge
import app.commands.ServiceType
import org.json.JSONObject

/**
 * Most public methods track the call in stats before the guard check, so calls the guard rejects
 * are still counted.
 */
open class CommunityHandler(
    open val bridge: WebBridge,
    open val authDelegate: AuthDelegate
) {

    fun getGroupInfo(json: String?) {
        // A null payload returns at once, with no reply and no stats tracking.
        if (json == null) return
        val presenter = bridge.getPresenter()
        presenter?.getStats()?.track(ActionKind.GET_GROUP_INFO.methodName())
        if (!BridgeCallGuard.checkCall(bridge, ActionKind.GET_GROUP_INFO, json)) return
        try {
            JSONObject(json).getLong("group_id")
            Checks.checkGroupId()
            // Always ends in the catch block below
            throw NullPointerException()
        } catch (e: Exception) {
            // Any exception in the try, including a missing or non-numeric group_id, is answered
            // with INVALID_PARAMS and then logged.
            ApiResponder.sendError(
                bridge,
                ActionKind.GET_GROUP_INFO,
                ErrorCodes.ErrorCode.INVALID_PARAMS
            )
            ErrorLogger.logError(e)
        }
    }

    fun showCommunityWidgetPreviewBox(json: String?) {
        if (!BridgeCallGuard.checkCall(bridge, ActionKind.SHOW_COMMUNITY_WIDGET_PREVIEW_BOX, json)) return

        val presenter = bridge.getPresenter()
        val app = presenter?.currentApp ?: return

        // An empty or null payload starts from a new object. Nothing in this method catches a
        // JSONException from a malformed payload.
        val params = if (TextUtils.isEmpty(json)) JSONObject() else JSONObject(json!!)
        params.put("app_id", app.g())
        params.put("app_name", app.w())

        // The logo size is 48dp in pixels, truncated: 96 at density 2.0 and 72 at 1.5.
        val logoDefaultSize = (48.0 * Resources.getSystem().displayMetrics.density).toInt()
        val logoUrl = app.f().a(logoDefaultSize).b()
        params.put("app_icon", logoUrl)

        // If storyBox or the command is missing, this returns without sending the web page any
        // reply.
        val storyBox = presenter.storyBox ?: return
        val command = storyBox.getCommand(ServiceType.COMMUNITY_WIDGET_PREVIEW_BOX) ?: return
        command.handle(params.toString())
    }

    fun joinGroup(json: String?) {
        val presenter = bridge.getPresenter()
        presenter?.getStats()?.track(ActionKind.JOIN_GROUP.methodName())
        if (!BridgeCallGuard.checkCall(bridge, ActionKind.JOIN_GROUP, json)) return

        // The presenter is read again when the UI task runs, not taken from the value read above.
        bridge.runOnUi {
            val p = bridge.getPresenter()
            val storyBox = p?.storyBox ?: return@runOnUi
            val cmd = storyBox.getCommand(ServiceType.JOIN_GROUP) ?: return@runOnUi
            cmd.handle(json)
        }
    }

    fun getCommunityAuthToken(data: String) {
        val presenter = bridge.getPresenter()
        presenter?.getStats()?.track(ActionKind.GET_COMMUNITY_AUTH_TOKEN.methodName())
        if (!BridgeCallGuard.checkCall(bridge, ActionKind.GET_COMMUNITY_AUTH_TOKEN, data)) return
        authDelegate.requestToken(data, true, ActionKind.GET_COMMUNITY_AUTH_TOKEN)
    }

    fun getCommunityToken(json: String?) {
        val presenter = bridge.getPresenter()
        presenter?.getStats()?.track(ActionKind.GET_COMMUNITY_TOKEN.methodName())
        if (!BridgeCallGuard.checkCall(bridge, ActionKind.GET_COMMUNITY_TOKEN, json)) return
        // The null check runs after the guard, so the guard sees null payloads first.
        if (json == null) {
            ApiResponder.sendError(
                bridge,
                ActionKind.GET_GROUP_INFO,
                ErrorCodes.ErrorCode.MISSING_PARAMS
            )
            return
        }
        authDelegate.requestToken(json, true, ActionKind.GET_COMMUNITY_TOKEN)
    }

    fun addToCommunity(json: String?) {
        val presenter = bridge.getPresenter()
        presenter?.getStats()?.track("VKWebAppAddToCommunity")
        val callback = object : AddToCommunityCallback {
            override fun clientMethodType(): ClientMethodType = ClientMethodType.AddToCommunity
            override fun toClientResult(clientError: ClientError): ClientResult = ClientResult(clientError = clientError)
        }
        // The callback maps a client error to an AddToCommunity ClientResult. The splash is hidden
        // only if the guard accepts the call.
        if (!BridgeCallGuard.checkCallWithCallback(bridge, json, callback)) return
        bridge.getPresenter()?.getView()?.hideSplash()
    }
}
