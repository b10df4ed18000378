package app.browser.bridge

import android.webkit.JavascriptInterface
import app.auth.core.AuthLib
import app.bridge.HapticHandler
import app.bridge.PixelTracker
import app.bridge.common.BridgeCallGuard
import authmodel.AuthResult
import com.vk.dto.common.id.UserId
import credentials.AuthConfig
import errors.ErrorCodes
import jsbridge.ActionKind
import org.json.JSONException
import org.json.JSONObject
import threading.AsyncRunner
import tokens.AuthRequest
import webapps.bridge.AppBridgeView

/**
 * The bridge of the auth pages: it gives the page the token it starts from and takes the page's
 * sign-in result to the auth listeners.
 */
open class AuthBridgeBase(presenter: AppBridgeView.AppPresenter?) : WebBridge(presenter) {

    /** The token the page starts from; none unless a subclass gives one. */
    open val authData: AuthRequest?
        get() = null

    open val authCredentials: AuthConfig?
        get() = null

    /**
     * Tells the auth listeners; with [canGoForward] the flow goes on and the auth screen closes,
     * otherwise it stays open.
     */
    open fun onAuthResult(authResult: AuthResult, canGoForward: Boolean) {
        AuthLib.notifyListeners { onAuthResult(authResult) }
        if (canGoForward) presenter?.view?.closeScreen()
    }

    // Haptics and ad pixels, answered by their handlers in app/bridge.
    private val haptics by lazy { HapticHandler(this) }
    private val conversionPixel by lazy { PixelTracker.createConversion(this) }
    private val retargetingPixel by lazy { PixelTracker.createRetargeting(this) }

    @JavascriptInterface fun VKWebAppTapticImpactOccurred(data: String) = haptics.hapticImpactOccurred(data)
    @JavascriptInterface fun VKWebAppTapticNotificationOccurred(data: String) = haptics.hapticNotificationOccurred(data)
    @JavascriptInterface fun VKWebAppTapticSelectionChanged(data: String) = haptics.hapticSelectionChanged(data)
    @JavascriptInterface fun VKWebAppConversionHit(data: String) = conversionPixel.requestPixelTracking(data)
    @JavascriptInterface fun VKWebAppRetargetingPixel(data: String) = retargetingPixel.requestPixelTracking(data)

    @JavascriptInterface
    fun VKWebAppGetAuthData(data: String) {
        if (!BridgeCallGuard.checkAccess(this, ActionKind.GET_AUTH_DATA, data)) return
        val result = JSONObject()
        authData?.let {
            result.put("access_token", it.accessToken)
                .put("user_id", it.userId.value)
                .put("secret", it.secret)
                .put("expires_in", it.expiresIn)
        }
        result.put("has_credentials", authCredentials != null)
        sendResult(ActionKind.GET_AUTH_DATA, result)
    }

    @JavascriptInterface
    fun VKWebAppSendAuthResult(data: String) {
        if (!BridgeCallGuard.checkAccess(this, ActionKind.SEND_AUTH_RESULT, data)) return
        val json = JSONObject(data)
        if (!json.has("user_id") || !json.has("access_token")) {
            sendError(ActionKind.SEND_AUTH_RESULT, ErrorCodes.ErrorCode.MISSING_PARAMS)
            return
        }
        val result = try {
            AuthResult(UserId(json.getLong("user_id")), json.getString("access_token"))
        } catch (e: JSONException) {
            reportError(ActionKind.SEND_AUTH_RESULT, e)
            return
        }
        sendResult(ActionKind.SEND_AUTH_RESULT, BridgeCallGuard.BridgeResult.success())
        // The listeners (an activity's finish among them) hear the result on the main thread.
        AsyncRunner.runOnUiThread { onAuthResult(result, true) }
    }
}
