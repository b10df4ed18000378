package app.browser.bridge

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.commands.ServiceType
import app.share.ShareTarget
import app.bridge.common.BridgeCallGuard
import app.common.evaluateJs
import app.common.reportOpenExternalLinkError
import com.vk.superapp.api.dto.app.WebApiApplication
import errors.ErrorCodes
import jsbridge.ActionKind
import jsbridge.SensorEvent
import org.json.JSONObject
import threading.AsyncRunner
import webapps.bridge.AppBridgeView

/**
 * The web app's side of the page: each bridge call of the page is one @JavascriptInterface method
 * named after its [ActionKind.methodName]; it hands the call's JSON to its handler. Replies go back
 * to the page as a message: `{"method", "result"}`, `{"method", "error"}` or `{"event", "data"}`.
 */
open class WebBridge(presenter: AppBridgeView.AppPresenter?) : JavascriptBridge {

    open var presenter: AppBridgeView.AppPresenter? = presenter

    /** The page's WebView, set when the bridge is attached to it. */
    var webView: WebView? = null

    override val bridge: Any
        get() = this

    override val bridgeName: String
        get() = BRIDGE_NAME

    val context: Context?
        get() = webView?.context

    val currentApp: WebApiApplication?
        get() = presenter?.currentApp

    /**
     * A call is allowed while the screen has a presenter whose app is not restricted.
     */
    fun isAllowed(method: ActionKind): Boolean {
        val presenter = presenter ?: return false
        return !presenter.isRestricted()
    }

    /** Answers ACCESS_DENIED when [method] is not allowed. */
    fun isBlocked(method: ActionKind): Boolean {
        if (isAllowed(method)) return false
        sendError(method, ErrorCodes.ErrorCode.ACCESS_DENIED)
        return true
    }

    /**
     * A call passes when it is allowed and its payload, if any, is a JSON object; otherwise it is
     * answered with ACCESS_DENIED or INVALID_PARAMS.
     */
    fun checkAccess(method: ActionKind, data: String?): Boolean {
        if (isBlocked(method)) return false
        if (!data.isNullOrBlank() && runCatching { JSONObject(data) }.isFailure) {
            sendError(method, ErrorCodes.ErrorCode.INVALID_PARAMS)
            return false
        }
        return true
    }

    fun sendResult(method: ActionKind, result: JSONObject) {
        send(JSONObject().put("method", method.methodName).put("result", result))
    }

    /**
     * [stateDescription] adds one more key to the error data, e.g. the state the call failed in.
     */
    fun sendError(
        method: ActionKind,
        error: ErrorCodes.ErrorCode,
        message: String? = null,
        stateDescription: Pair<String, Any?>? = null
    ) {
        val errorData = error.toJson()
        if (message != null) errorData.put("error_description", message)
        if (stateDescription != null) errorData.put(stateDescription.first, stateDescription.second)
        send(JSONObject().put("method", method.methodName).put("error", errorData))
    }

    /** Answers with the code the throwable stands for (see [ErrorCodes.fromThrowable]). */
    fun reportError(method: ActionKind, error: Throwable) {
        sendError(method, ErrorCodes.fromThrowable(error), error.message)
    }

    fun sendEvent(event: SensorEvent, data: JSONObject) {
        send(JSONObject().put("event", event.eventName).put("data", data))
    }

    /** Hands the message to the page; evaluated on the main thread, as WebView needs. */
    protected open fun send(message: JSONObject) {
        val webView = webView ?: return
        val js = "window.postMessage($message, '*');"
        if (Looper.myLooper() == Looper.getMainLooper()) webView.evaluateJs(js)
        else webView.post { webView.evaluateJs(js) }
    }

    @JavascriptInterface
    fun VKWebAppOpenExternalLink(data: String) {
        if (!BridgeCallGuard.checkAccess(this, ActionKind.OPEN_EXTERNAL_LINK, data)) return
        val url = JSONObject(data).optString("url")
        if (url.isEmpty()) {
            sendError(ActionKind.OPEN_EXTERNAL_LINK, ErrorCodes.ErrorCode.MISSING_PARAMS)
            return
        }
        val context = context ?: return
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            sendResult(ActionKind.OPEN_EXTERNAL_LINK, BridgeCallGuard.BridgeResult.success())
        } catch (e: ActivityNotFoundException) {
            reportOpenExternalLinkError(ErrorCodes.ErrorCode.UNSUPPORTED_PLATFORM, mapOf("url" to url))
        }
    }

    /** Hands a call to its command in the app's [app.commands.AppCommandHandler], on the main thread. */
    private fun runCommand(method: ActionKind, type: ServiceType, data: String?, passData: Boolean = true) {
        if (!BridgeCallGuard.checkAccess(this, method, data)) return
        AsyncRunner.runOnUiThread {
            val command = presenter?.storyBox?.getCommand(type) ?: return@runOnUiThread
            if (passData) command.handle(data) else command.execute()
        }
    }

    /** A share went out through [target]: the page gets SHARE's success with the target's type. */
    fun trackShare(target: ShareTarget) {
        sendResult(ActionKind.SHARE, BridgeCallGuard.BridgeResult.success().put("type", target.key))
    }

    @JavascriptInterface
    fun VKWebAppCopyText(data: String) = runCommand(ActionKind.COPY_TEXT, ServiceType.COPY_TEXT, data)

    @JavascriptInterface
    fun VKWebAppGetEmail(data: String) = runCommand(ActionKind.GET_EMAIL, ServiceType.EMAIL, data, passData = false)

    @JavascriptInterface
    fun VKWebAppGetPhoneNumber(data: String) =
        runCommand(ActionKind.GET_PHONE_NUMBER, ServiceType.PHONE, data, passData = false)

    @JavascriptInterface
    fun VKWebAppKeepScreenOn(data: String) = runCommand(ActionKind.KEEP_SCREEN_ON, ServiceType.KEEP_SCREEN_ON, data)

    @JavascriptInterface
    fun VKWebAppAllowMessagesFromGroup(data: String) =
        runCommand(ActionKind.ALLOW_MESSAGES_FROM_GROUP, ServiceType.ALLOW_MESSAGES_FROM_GROUP, data)

    @JavascriptInterface
    fun VKWebAppLeaveGroup(data: String) = runCommand(ActionKind.LEAVE_GROUP, ServiceType.LEAVE_GROUP, data)

    @JavascriptInterface
    fun VKWebAppOpenQR(data: String) = runCommand(ActionKind.OPEN_QR, ServiceType.OPEN_QR, data, passData = false)

    companion object {
        const val BRIDGE_NAME = "AndroidBridge"
    }
}
