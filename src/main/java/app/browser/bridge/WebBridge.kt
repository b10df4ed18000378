/*
 * Turns the page's bridge calls into work on the app side and sends each answer back into the same
 * page. A call first passes checkAccess (presenter present, app not restricted, payload a JSON
 * object or blank). It is then handled in place, sent to a command of the presenter's storyBox on
 * the main thread, or passed to a handler object built on first use. Every reply, whether result,
 * error or event, goes through send, which does nothing until webView is set. sendError adds
 * optional keys to the code's JSON before it is wrapped.
 */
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
import app.bridge.ActionMenuController
import app.bridge.AdsBridge
import app.bridge.AuthDelegate
import app.bridge.CommunityHandler
import app.bridge.CustomMessageHandler
import app.bridge.DeviceFeatureHandler
import app.bridge.FollowersModeHandler
import app.bridge.NativePaymentHandler
import app.bridge.OrderBoxHandler
import app.bridge.PermissionHandler
import app.bridge.PostBoxHandler
import app.bridge.SensorSubscriber
import app.bridge.SilentModeHandler
import app.bridge.StoryBoxHandler
import app.bridge.SurveyHandler
import app.bridge.VkPayBridgeHandler
import app.bridge.VkPayCheckoutHandler
import app.bridge.VoiceAssistantBridge
import app.bridge.common.BridgeCallGuard
import app.common.evaluateJs
import app.common.reportOpenExternalLinkError
import com.vk.superapp.api.dto.app.WebApiApplication
import errors.ErrorCodes
import jsbridge.ActionKind
import jsbridge.SensorEvent
import org.json.JSONObject
import permission.PermissionManager
import superapp.share.ShareWebAppController
import threading.AsyncRunner
import webapps.bridge.AppBridgeView

/**
 * The web app's side of the page: each bridge call of the page is one @JavascriptInterface method
 * named after its [ActionKind.methodName]; it hands the call's JSON to its handler. Replies go back
 * to the page as a message: `{"method", "result"}`, `{"method", "error"}` or `{"event", "data"}`.
 */
open class WebBridge(presenter: AppBridgeView.AppPresenter?) : JavascriptBridge {

    /**
     * Read at every access check. The lazily built handlers below that take it keep the value it
     * had on their first use; assigning a new presenter later does not reach them.
     */
    open var presenter: AppBridgeView.AppPresenter? = presenter

    /** The page's WebView, set when the bridge is attached to it. */
    var webView: WebView? = null

    override val bridge: Any
        get() = this

    override val bridgeName: String
        get() = BRIDGE_NAME

    /**
     * Null until webView is set. The calls that need it either answer MISSING_PARAMS (download) or
     * return with no reply (external link).
     */
    val context: Context?
        get() = webView?.context

    val currentApp: WebApiApplication?
        get() = presenter?.currentApp

    /**
     * A call is allowed while the screen has a presenter whose app is not restricted.
     */
    fun isAllowed(method: ActionKind): Boolean {
        // The result depends only on the presenter: with none, every guarded call is denied, and
        // the method passed in does not change the outcome.
        val presenter = presenter ?: return false
        return !presenter.isRestricted()
    }

    /** Answers ACCESS_DENIED when [method] is not allowed. */
    fun isBlocked(method: ActionKind): Boolean {
        // The error is already sent here, so callers only return on true and must not answer
        // again.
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
        // A null or blank payload passes, and handlers then fall back to "{}" where they parse it.
        // "[1]" or "abc" fails JSONObject parsing and is answered INVALID_PARAMS.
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
        // Keys are added after the code's own JSON. For example, message "no file" adds
        // error_description "no file", and stateDescription ("state" to "paused") adds state
        // "paused". A repeated key is overwritten by the later put.
        val errorData = error.toJson()
        if (message != null) errorData.put("error_description", message)
        if (stateDescription != null) errorData.put(stateDescription.first, stateDescription.second)
        send(JSONObject().put("method", method.methodName).put("error", errorData))
    }

    /** Answers with the code the throwable stands for (see [ErrorCodes.fromThrowable]). */
    fun reportError(method: ActionKind, error: Throwable) {
        // A throwable with no message sends the mapped code without error_description.
        sendError(method, ErrorCodes.fromThrowable(error), error.message)
    }

    fun sendEvent(event: SensorEvent, data: JSONObject) {
        send(JSONObject().put("event", event.eventName).put("data", data))
    }

    /** Hands the message to the page; evaluated on the main thread, as WebView needs. */
    protected open fun send(message: JSONObject) {
        // With no WebView attached the message is dropped and no error is raised.
        val webView = webView ?: return
        // The JSON's string form is inserted as a JavaScript object literal and posted to the
        // page's window with any target origin.
        val js = "window.postMessage($message, '*');"
        // Bridge methods are called off the main thread, so from there the evaluation is posted to
        // the WebView. A send already on the main thread runs at once.
        if (Looper.myLooper() == Looper.getMainLooper()) webView.evaluateJs(js)
        else webView.post { webView.evaluateJs(js) }
    }

    @JavascriptInterface
    fun VKWebAppOpenExternalLink(data: String) {
        if (!BridgeCallGuard.checkAccess(this, ActionKind.OPEN_EXTERNAL_LINK, data)) return
        val url = JSONObject(data).optString("url")
        // optString gives "" for a missing url, so absent and empty url are both MISSING_PARAMS.
        if (url.isEmpty()) {
            sendError(ActionKind.OPEN_EXTERNAL_LINK, ErrorCodes.ErrorCode.MISSING_PARAMS)
            return
        }
        // Without a context the call ends here and the page gets no reply.
        val context = context ?: return
        try {
            // NEW_TASK lets the view intent start from a context that is not an Activity. The
            // success reply is sent only once startActivity returns.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            sendResult(ActionKind.OPEN_EXTERNAL_LINK, BridgeCallGuard.BridgeResult.success())
        } catch (e: ActivityNotFoundException) {
            // No app can open the url. The failure is reported through the helper with the url
            // attached, not through sendError.
            reportOpenExternalLinkError(ErrorCodes.ErrorCode.UNSUPPORTED_PLATFORM, mapOf("url" to url))
        }
    }

    /** Hands a call to its command in the app's [app.commands.AppCommandHandler], on the main thread. */
    private fun runCommand(method: ActionKind, type: ServiceType, data: String?, passData: Boolean = true) {
        // Access is checked on the calling thread. The command is looked up later on the main
        // thread, and a missing presenter, storyBox or command ends the call with no reply.
        if (!BridgeCallGuard.checkAccess(this, method, data)) return
        AsyncRunner.runOnUiThread {
            val command = presenter?.storyBox?.getCommand(type) ?: return@runOnUiThread
            // With passData false the command runs without the page's payload, as for email, phone
            // and QR below.
            if (passData) command.handle(data) else command.execute()
        }
    }

    /** A share went out through [target]: the page gets SHARE's success with the target's type. */
    fun trackShare(target: ShareTarget) {
        // The SHARE success gets one extra key: for example {"result": true, "type":
        // <target.key>}.
        sendResult(ActionKind.SHARE, BridgeCallGuard.BridgeResult.success().put("type", target.key))
    }

    @JavascriptInterface
    fun VKWebAppCopyText(data: String) = runCommand(ActionKind.COPY_TEXT, ServiceType.COPY_TEXT, data)

    /**
     * The payload is only checked, not passed on. The email command runs with no arguments.
     */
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
    fun VKWebAppOpenQr(data: String) = runCommand(ActionKind.OPEN_QR, ServiceType.OPEN_QR, data, passData = false)

    /**
     * Shares the page's link (or the app's url) through the share screen, or straight to the
     * `target` the page names: `sms`, `instagram` (the share dialog with `title` and `description`)
     * or `native`, the system's chooser.
     */
    @JavascriptInterface
    fun VKWebAppShare(data: String) {
        if (!BridgeCallGuard.checkAccess(this, ActionKind.SHARE, data)) return
        // Blank data parses as "{}". A missing link falls back to the presenter's url, and then to
        // "". For example, {"target":"sms"} shares the presenter's url by SMS.
        val json = JSONObject(data.ifBlank { "{}" })
        val link = json.optString("link").ifEmpty { presenter?.url.orEmpty() }
        AsyncRunner.runOnUiThread(
            when (json.optString("target")) {
                ShareTarget.SMS.key -> ShareSmsAction(this, link)
                ShareTarget.INSTAGRAM.key ->
                    ShowShareDialogAction(this, json.optString("title"), json.optString("description"), link)
                ShareTarget.NATIVE.key -> ShareTextAction(this, link)
                else -> { { share.shareUrl(currentApp, link, SHARE_REQUEST_CODE, false) } }
            }
        )
    }

    /** The share screen of the page's shares; its result comes back under [SHARE_REQUEST_CODE]. */
    internal val share by lazy { ShareWebAppController(this, null) }

    /**
     * Saves the file at `url` (or the base64 data given there) as `filename` in Downloads, behind
     * the storage permission; the reply carries the call's `request_id`.
     */
    @JavascriptInterface
    fun VKWebAppDownloadFile(data: String) {
        if (!BridgeCallGuard.checkAccess(this, ActionKind.DOWNLOAD_FILE, data)) return
        // Missing url or filename, or no WebView context, all give MISSING_PARAMS before any
        // permission is asked. A missing request_id becomes "".
        val json = JSONObject(data.ifBlank { "{}" })
        val url = json.optString("url")
        val fileName = json.optString("filename")
        val context = context
        if (url.isEmpty() || fileName.isEmpty() || context == null) {
            sendError(ActionKind.DOWNLOAD_FILE, ErrorCodes.ErrorCode.MISSING_PARAMS)
            return
        }
        // The permission request runs on the main thread. On grant it starts the download action,
        // and on refusal the denied handler answers the page.
        AsyncRunner.runOnUiThread {
            PermissionManager.requestPermissions(
                context,
                PermissionManager.getReadWriteStoragePermissions(),
                0,
                0,
                StartFileDownloadAction(this, context, url, fileName, json.optString("request_id")),
                DownloadDeniedHandler(this)
            )
        }
    }

    @JavascriptInterface
    fun VKWebAppOpenPayForm(data: String) {
        // No checkout means the call returns with no reply.
        val checkout = paymentDelegate ?: return
        VkPayFormOpener(this, checkout).openPayForm(data)
    }

    // The calls answered by the handlers of app/bridge, each made when first used.
    internal val ads by lazy { AdsBridge(this, presenter) }
    /**
     * Each handler is built on the first call that reaches it, with this bridge and, where given,
     * the presenter at that moment.
     */
    private val actionMenu by lazy { ActionMenuController(presenter, this) }
    private val community by lazy { CommunityHandler(this, AuthDelegate(this)) }
    private val customMessages by lazy { CustomMessageHandler(this) }
    private val deviceFeatures by lazy { DeviceFeatureHandler(this) }
    private val followersMode by lazy { FollowersModeHandler(this) }
    private val nativePayment by lazy { NativePaymentHandler(this) }
    private val orderBox by lazy { OrderBoxHandler(this) }
    private val permissionCommands by lazy { PermissionHandler(this) }
    private val postBox by lazy { PostBoxHandler(this, presenter) }
    private val silentMode by lazy { SilentModeHandler(this) }
    private val storyBox by lazy { StoryBoxHandler(this) }
    private val surveys by lazy { SurveyHandler(this, presenter) }
    private val vkPay by lazy { VkPayBridgeHandler(this, presenter) }
    private val voiceAssistant by lazy { VoiceAssistantBridge(this) }
    /**
     * The list order is relied on below: index 0 is the accelerometer, 1 the gyroscope and 2
     * device motion. Reordering it would swap which sensor each start and stop call reaches.
     */
    internal val sensors by lazy {
        listOf(
            SensorSubscriber.createAccelerometer(this),
            SensorSubscriber.createGyroscope(this),
            SensorSubscriber.createDeviceMotion(this)
        )
    }

    /** The checkout that pays for the page's orders. */
    val paymentDelegate: VkPayCheckoutHandler? by lazy { VkPayCheckoutHandler(this) }

    /**
     * These one-line calls pass the raw payload, which may be null, straight to their handler. Any
     * checking and the reply are the handler's.
     */
    @JavascriptInterface fun VKWebAppShowActionMenu(data: String?) = actionMenu.showActionMenu(data)
    @JavascriptInterface fun VKWebAppCheckBannerAd(data: String?) = ads.checkBannerAd(data)
    @JavascriptInterface fun VKWebAppCheckNativeAds(data: String?) = ads.checkNativeAds(data)
    @JavascriptInterface fun VKWebAppGetAds(data: String?) = ads.getAds(data)
    @JavascriptInterface fun VKWebAppHideBannerAd(data: String?) = ads.hideBannerAd(data)
    @JavascriptInterface fun VKWebAppShowBannerAd(data: String?) = ads.showBannerAd(data)
    @JavascriptInterface fun VKWebAppShowNativeAds(data: String?) = ads.showNativeAds(data)
    @JavascriptInterface fun VKWebAppGetGroupInfo(data: String?) = community.getGroupInfo(data)
    /**
     * Posted to the main thread, so the bridge method returns before the handler runs.
     */
    @JavascriptInterface fun VKWebAppShowCommunityWidgetPreviewBox(data: String?) = AsyncRunner.runOnUiThread { community.showCommunityWidgetPreviewBox(data) }
    @JavascriptInterface fun VKWebAppJoinGroup(data: String?) = community.joinGroup(data)
    @JavascriptInterface fun VKWebAppGetCommunityAuthToken(data: String) = community.getCommunityAuthToken(data)
    @JavascriptInterface fun VKWebAppGetCommunityToken(data: String?) = community.getCommunityToken(data)
    @JavascriptInterface fun VKWebAppAddToCommunity(data: String?) = AsyncRunner.runOnUiThread { community.addToCommunity(data) }
    @JavascriptInterface fun VKWebAppCustomMessage(data: String?) = customMessages.handleCustomMessage(data)
    @JavascriptInterface fun VKWebAppAllowNotifications(data: String?) = deviceFeatures.allowNotifications(data)
    @JavascriptInterface fun VKWebAppDenyNotifications(data: String?) = deviceFeatures.denyNotifications(data)
    @JavascriptInterface fun VKWebAppFlashGetInfo(data: String?) = deviceFeatures.getFlashInfo(data)
    @JavascriptInterface fun VKWebAppFlashSetLevel(data: String?) = deviceFeatures.setFlashLevel(data)
    @JavascriptInterface fun VKWebAppGetGeodata(data: String?) = deviceFeatures.getGeodata(data)
    @JavascriptInterface fun VKWebAppSetLocation(data: String?) = deviceFeatures.setLocation(data)
    @JavascriptInterface fun VKWebAppStorageGet(data: String?) = deviceFeatures.getStorage(data)
    @JavascriptInterface fun VKWebAppStorageGetKeys(data: String?) = deviceFeatures.getStorageKeys(data)
    @JavascriptInterface fun VKWebAppStorageSet(data: String?) = deviceFeatures.setStorage(data)
    /**
     * Posted to the main thread, and the page's payload is not passed to the handler.
     */
    @JavascriptInterface fun VKWebAppUpdateFollowersMode(data: String?) = AsyncRunner.runOnUiThread { followersMode.updateFollowersMode() }
    @JavascriptInterface fun VKWebAppIsNativePaymentEnabled(data: String) = nativePayment.enableNativePayment(data)
    // The order boxes open their dialogs at once: on the main thread, as the commands run.
    @JavascriptInterface fun VKWebAppShowGoodsOrderBox(data: String?) = AsyncRunner.runOnUiThread { orderBox.showGoodsOrderBox(data) }
    @JavascriptInterface fun VKWebAppShowOrderBox(data: String?) = AsyncRunner.runOnUiThread { orderBox.showOrderBox(data) }
    @JavascriptInterface fun VKWebAppShowSubscriptionBox(data: String?) = AsyncRunner.runOnUiThread { orderBox.showSubscriptionBox(data) }
    @JavascriptInterface fun VKWebAppOpenCodeReader(data: String) = permissionCommands.openCodeReader(data)
    @JavascriptInterface fun VKWebAppOpenContacts(data: String) = permissionCommands.openContacts(data)
    @JavascriptInterface fun VKWebAppVmojiUploadPhoto(data: String) = permissionCommands.uploadVmojiPhoto(data)
    @JavascriptInterface fun VKWebAppShowNewPostBox(data: String?) = postBox.VKWebAppShowNewPostBox(data)
    @JavascriptInterface fun VKWebAppShowWallPostBox(data: String?) = postBox.VKWebAppShowWallPostBox(data)
    /**
     * Start passes the payload to the sensor, and the matching stop takes no payload.
     */
    @JavascriptInterface fun VKWebAppAccelerometerStart(data: String?) = sensors[0].startWithParams(data)
    @JavascriptInterface fun VKWebAppAccelerometerStop(data: String?) = sensors[0].stopSensor()
    @JavascriptInterface fun VKWebAppGyroscopeStart(data: String?) = sensors[1].startWithParams(data)
    @JavascriptInterface fun VKWebAppGyroscopeStop(data: String?) = sensors[1].stopSensor()
    @JavascriptInterface fun VKWebAppDeviceMotionStart(data: String?) = sensors[2].startWithParams(data)
    @JavascriptInterface fun VKWebAppDeviceMotionStop(data: String?) = sensors[2].stopSensor()
    @JavascriptInterface fun VKWebAppSetSilentMode(data: String?) = silentMode.applySilentMode(data)
    @JavascriptInterface fun VKWebAppShowStoryBox(data: String?) = storyBox.showStoryBox(data)
    @JavascriptInterface fun VKWebAppCheckSurvey(data: String?) = surveys.checkSurvey(data)
    @JavascriptInterface fun VKWebAppShowSurvey(data: String?) = surveys.showSurvey(data)
    @JavascriptInterface fun VKWebAppSurveyDecline(data: String?) = surveys.declineSurvey(data)
    @JavascriptInterface fun VKWebAppAddCard(data: String?) = vkPay.addCard(data)
    @JavascriptInterface fun VKWebAppCanAddVirtualCardEventName(data: String?) = vkPay.canAddVirtualCard(data)
    @JavascriptInterface fun VKWebAppMyTrackerId(data: String?) = vkPay.myTrackerId(data)
    @JavascriptInterface fun VKWebAppSecureTokenGetInfo(data: String?) = vkPay.secureTokenGetInfo(data)
    @JavascriptInterface fun VKWebAppSecureTokenRequestAccess(data: String?) = vkPay.secureTokenRequestAccess(data)
    @JavascriptInterface fun VKWebAppSecureTokenSet(data: String?) = vkPay.secureTokenSet(data)
    @JavascriptInterface fun VKWebAppSecureTokenGet(data: String?) = vkPay.secureTokenGet(data)
    @JavascriptInterface fun VKWebAppSecureTokenRemove(data: String?) = vkPay.secureTokenRemove(data)
    /**
     * With no checkout the call returns null and nothing is sent.
     */
    @JavascriptInterface fun VKWebAppVkpayCheckout(data: String?) = paymentDelegate?.startVkPay(data)
    @JavascriptInterface fun VKWebAppVoiceAssistantPerformEvent(data: String?) = voiceAssistant.performEvent(data)

    companion object {
        // The name bridgeName gives for exposing this object to the page.
        const val BRIDGE_NAME = "AndroidBridge"

        // Given to shareUrl with each share-screen share, so the share's result can be told apart
        // when it comes back.
        const val SHARE_REQUEST_CODE = 25
    }
}
