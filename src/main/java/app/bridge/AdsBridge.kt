/*
 * Answers the web page's ad requests through the bridge. Each public entry first runs
 * bridge.checkAccess and returns silently when that fails; otherwise it replies with sendResult or
 * sendError under its own ActionKind. Banner calls depend on bannersAllowed and drive the
 * presenter's view on the UI thread. Native-ad calls go to an AdvertisementControllerImpl built
 * once at construction, with listeners that are given this bridge. The presenter is mutable shared
 * state: release clears it, after which banner checks fail and native-ad calls answer
 * UNKNOWN_ERROR.
 */
package app.bridge

import android.content.Context
import app.bridge.common.BridgeCallGuard
import app.browser.bridge.WebBridge
import app.extensions.getBooleanOrDefault
import com.vk.superapp.advertisement.AdvertisementControllerImpl
import com.vk.superapp.api.dto.ad.AdvertisementType
import errors.ErrorCodes
import jsbridge.ActionKind
import banner.BannerItem
import org.json.JSONArray
import org.json.JSONObject
import threading.AsyncRunner
import webapps.bridge.AppBridgeView

class AdsBridge(
    internal val bridge: WebBridge,
    private var presenter: AppBridgeView.AppPresenter?
) {
    /**
     * Null when construction threw. Every later use then ends in an error reply, or in a null
     * return for pause and resume.
     */
    private val controller: AdvertisementControllerImpl? = createController()

    private fun createController(): AdvertisementControllerImpl? {
        val adListener = AdListener(this)
        val errorListener = AdErrorListener(this)
        return runCatching { AdvertisementControllerImpl(adListener, errorListener) }.getOrNull()
    }

    fun checkBannerAd(params: String?) {
        if (!bridge.checkAccess(ActionKind.CHECK_BANNER_AD, params)) return
        if (bannersAllowed()) {
            bridge.sendResult(ActionKind.CHECK_BANNER_AD, BridgeCallGuard.BridgeResult.success())
            return
        }
        bridge.sendError(ActionKind.CHECK_BANNER_AD, ErrorCodes.ErrorCode.ACCESS_DENIED)
    }

    fun checkNativeAds(params: String?) {
        if (!bridge.checkAccess(ActionKind.CHECK_NATIVE_ADS, params)) return
        try {
            // Any Throwable from parsing, fromFormat or hasPreloadAd falls to the catch below as
            // INVALID_PARAMS. This method itself sends no result after hasPreloadAd.
            val json = JSONObject(params)
            if (!json.has("ad_format")) {
                bridge.sendError(ActionKind.CHECK_NATIVE_ADS, ErrorCodes.ErrorCode.MISSING_PARAMS)
                return
            }
            val adFormat = AdvertisementType.fromFormat(json.getString("ad_format"))
            val useWaterfall = json.getBooleanOrDefault("use_waterfall", true)
            val context = bridge.context
            // Local copies let the mutable presenter and the controller be smart-cast after the
            // null check.
            val presenter = presenter
            val ads = controller
            if (context == null || presenter == null || ads == null) {
                bridge.sendError(ActionKind.CHECK_NATIVE_ADS, ErrorCodes.ErrorCode.UNKNOWN_ERROR)
                return
            }
            ads.hasPreloadAd(context, presenter.appId, adFormat, useWaterfall)
        } catch (e: Throwable) {
            bridge.sendError(ActionKind.CHECK_NATIVE_ADS, ErrorCodes.ErrorCode.INVALID_PARAMS)
        }
    }

    fun getAds(params: String?) {
        if (!bridge.checkAccess(ActionKind.GET_ADS, params)) return
        // A presenter without a view is refused here, even though the list below only needs the
        // app id.
        if (bridge.context == null || presenter?.view == null) {
            bridge.sendError(ActionKind.GET_ADS, ErrorCodes.ErrorCode.UNKNOWN_ERROR)
            return
        }
        val presenter = presenter ?: return
        // The ads loaded for the app, by format.
        val formats = AdvertisementType.values().filter { AdvertisementControllerImpl.isPreloaded(presenter.appId, it) }
        // Example: if two formats are preloaded for this appId, the reply is an "ads" array
        // holding just their two format strings, in enum order.
        bridge.sendResult(ActionKind.GET_ADS, JSONObject().put("ads", JSONArray(formats.map { it.format })))
    }

    fun hideBannerAd(params: String?) {
        if (!bridge.checkAccess(ActionKind.HIDE_BANNER_AD, params)) return
        val view = presenter?.view
        if (bannersAllowed() && view != null) {
            // The hide is only posted to the UI thread, so the success reply can go out before the
            // banner is gone.
            AsyncRunner.runOnUiThread { view.hideBanner() }
            bridge.sendResult(ActionKind.HIDE_BANNER_AD, BridgeCallGuard.BridgeResult.success())
            return
        }
        bridge.sendError(ActionKind.HIDE_BANNER_AD, ErrorCodes.ErrorCode.ACCESS_DENIED)
    }

    fun showBannerAd(params: String?) {
        if (!bridge.checkAccess(ActionKind.SHOW_BANNER_AD, params)) return
        val presenter = presenter
        // A missing presenter is also reported as ACCESS_DENIED, not UNKNOWN_ERROR.
        if (!bannersAllowed() || presenter == null) {
            bridge.sendError(ActionKind.SHOW_BANNER_AD, ErrorCodes.ErrorCode.ACCESS_DENIED)
            return
        }
        // The banner shows the app's own title above its page.
        AsyncRunner.runOnUiThread { presenter.view.showBanner(BannerItem(presenter.appId, presenter.appTitle)) }
        bridge.sendResult(ActionKind.SHOW_BANNER_AD, BridgeCallGuard.BridgeResult.success())
    }

    fun showNativeAds(params: String?) {
        if (!bridge.checkAccess(ActionKind.SHOW_NATIVE_ADS, params)) return
        try {
            val json = JSONObject(params)
            if (!json.has("ad_format")) {
                bridge.sendError(ActionKind.SHOW_NATIVE_ADS, ErrorCodes.ErrorCode.MISSING_PARAMS)
                return
            }
            val adFormat = AdvertisementType.fromFormat(json.getString("ad_format"))
            val useWaterfall = json.getBooleanOrDefault("use_waterfall", true)
            // The context is read on the calling thread, but the controller and presenter are read
            // inside the task. A release that runs first makes the task answer UNKNOWN_ERROR.
            val context = bridge.context
            AsyncRunner.runAsync {
                val ads = controller
                val presenter = presenter
                if (context == null || presenter == null || ads == null) {
                    bridge.sendError(ActionKind.SHOW_NATIVE_ADS, ErrorCodes.ErrorCode.UNKNOWN_ERROR)
                    return@runAsync
                }
                ads.showAd(context, presenter.appId, adFormat, useWaterfall)
            }
        } catch (e: Throwable) {
            bridge.sendError(ActionKind.SHOW_NATIVE_ADS, ErrorCodes.ErrorCode.INVALID_PARAMS)
        }
    }

    /**
     * Both calls return null when no controller was built.
     */
    fun pauseBannerAd(): Unit? = controller?.pauseBannerAd()

    fun resumeBannerAd(context: Context): Unit? = controller?.resumeBannerAd(context)

    fun release() {
        // The view is taken before presenter is cleared, because afterwards it can no longer be
        // reached to hide the banner.
        val view = presenter?.view
        presenter = null
        controller?.release()
        view?.let { AsyncRunner.runOnUiThread { it.hideBanner() } }
    }

    /**
     * Banner ads need a context and an app the ads service shows banners for.
     */
    private fun bannersAllowed(): Boolean {
        // No presenter means no app id, so banners are refused.
        val appId = presenter?.appId ?: return false
        return bridge.context != null && AdvertisementControllerImpl.isBannerAllowed(appId)
    }
}
