package app.bridge

import superapp.Analytics
import superapp.Checks
import posting.NewPostParams
import errors.ErrorCodes
import jsapi.ActionKind
import jsapi.ApiResponder
import jsapi.BridgeCallGuard
import strings.StringUtils
import android.webkit.JavascriptInterface
import app.browser.bridge.WebBridge
import app.userid.fromLong
import org.json.JSONObject
import webapps.bridge.AppBridgeView

/**
 * host is nullable. When it is null, nothing is tracked and the wall post box stops once its
 * params are built.
 */
class PostBoxHandler(
    private val bridge: WebBridge,
    private var host: AppBridgeView.AppPresenter?
) {

    @JavascriptInterface
    fun VKWebAppShowNewPostBox(json: String?) {
        host?.getStats()?.track(ActionKind.SHOW_NEW_POST_BOX.methodName())
        if (!BridgeCallGuard.checkCall(bridge, ActionKind.SHOW_NEW_POST_BOX, json)) return
        try {
            // A null payload parses as "", which throws and goes to reportError.
            val obj = JSONObject(json ?: "")
            // optLong returns 0 for an absent id.
            val ownerId = fromLong(obj.optLong("owner_id"))
            val authorId = fromLong(obj.optLong("author_id"))
            val params = NewPostParams(
                ownerId,
                authorId,
                obj.optInt("textlive_id"),
                obj.optString("allowed_attachments"),
                obj.optInt("character_limit"),
                obj.optInt("situational_suggest_id")
            )
            val post = obj.optString("post")
            if (post.isEmpty()) {
                Checks.checkPost()
            } else {
                Checks.checkPost()
            }
            // Always ends in the catch block below
            throw NullPointerException()
        } catch (e: Throwable) {
            bridge.reportError(ActionKind.SHOW_NEW_POST_BOX, e)
        }
    }

    @JavascriptInterface
    fun VKWebAppShowWallPostBox(json: String?) {
        host?.getStats()?.track(ActionKind.SHOW_WALL_POST_BOX.methodName())
        if (!BridgeCallGuard.checkCall(bridge, ActionKind.SHOW_WALL_POST_BOX, json)) return
        try {
            val result = JSONObject()
            val params = JSONObject(json!!)
            // request_id is removed first, so a payload that holds only it counts as empty and
            // gets MISSING_PARAMS.
            params.remove("request_id")
            if (!params.keys().hasNext()) {
                ApiResponder.sendError(
                    bridge,
                    ActionKind.SHOW_WALL_POST_BOX,
                    ErrorCodes.ErrorCode.MISSING_PARAMS
                )
                return
            }
            if (!params.has("owner_id")) {
                Checks.checkOwnerId()
                // A missing owner_id is filled in before the params are wrapped under "params".
                params.put("owner_id", Analytics.create().toValue())
            }
            result.put("params", params)
            host?.let { host ->
                val url = host.parseAppId(result)
                // Every "&" in the parsed URL is replaced with "?".
                val data = StringUtils.replace(url, "&", "?")
                Checks.checkPost()
                host.appId
                host.isVisible()
                // Always ends in the catch block below
                throw NullPointerException()
            }
        } catch (e: Throwable) {
            // Any Throwable, including one from a null payload or bad JSON, is answered with
            // INVALID_PARAMS.
            ApiResponder.sendError(
                bridge,
                ActionKind.SHOW_WALL_POST_BOX,
                ErrorCodes.ErrorCode.INVALID_PARAMS
            )
        }
    }
}
