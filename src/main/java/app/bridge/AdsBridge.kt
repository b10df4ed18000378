package app.bridge

import android.content.Context
import app.browser.bridge.WebBridge
import app.extensions.getBooleanOrDefault
import com.vk.superapp.advertisement.AdvertisementControllerImpl
import com.vk.superapp.api.dto.ad.AdvertisementType
import core.Checks
import errors.ErrorCodes
import jsbridge.ActionKind
import org.json.JSONObject
import utils.AsyncRunner
import webapps.bridge.AppView

class AdsBridge(
    private val bridge: WebBridge,
    private var presenter: AppView.AppPresenter?
) {
    /**
     * This is null when construction threw. Native ad calls then report UNKNOWN_ERROR, and
     * pause/resume return null.
     */
    private val controller: AdvertisementControllerImpl? = createController()

    private fun createController(): AdvertisementControllerImpl? {
        val adListener = AdListener(this)
        val errorListener = AdErrorListener(this)
        // Any exception from the controller constructor becomes a null controller instead of
        // failing AdsBridge construction.
        return runCatching { AdvertisementControllerImpl(adListener, errorListener) }.getOrNull()
    }

    fun checkBannerAd(params: String?) {
        if (!bridge.check(ActionKind.CHECK_BANNER_AD, params)) return
        bridge.context
        Checks.adsAccess()
        bridge.sendError(ActionKind.CHECK_BANNER_AD, ErrorCodes.ErrorCode.ACCESS_DENIED)
    }

    fun checkNativeAds(params: String?) {
        if (!bridge.check(ActionKind.CHECK_NATIVE_ADS, params)) return
        try {
            val json = JSONObject(params)
            // Presence is checked first so a missing key gives MISSING_PARAMS. Otherwise
            // getString's exception would land in the catch as INVALID_PARAMS.
            if (!json.has("ad_format")) {
                bridge.sendError(ActionKind.CHECK_NATIVE_ADS, ErrorCodes.ErrorCode.MISSING_PARAMS)
                return
            }
            val adFormat = AdvertisementType.a(json.getString("ad_format"))
            // use_waterfall defaults to true when absent.
            val useWaterfall = json.getBooleanOrDefault("use_waterfall", true)
            val context = bridge.context
            // The mutable fields are read into locals once, so the null check and the call see the
            // same values.
            val presenter = presenter
            val ads = controller
            if (context == null || presenter == null || ads == null) {
                bridge.sendError(ActionKind.CHECK_NATIVE_ADS, ErrorCodes.ErrorCode.UNKNOWN_ERROR)
                return
            }
            ads.hasPreloadAd(context, presenter.getAppId(), adFormat, useWaterfall)
        } catch (e: Throwable) {
            bridge.sendError(ActionKind.CHECK_NATIVE_ADS, ErrorCodes.ErrorCode.INVALID_PARAMS)
        }
    }

    fun getAds(params: String?) {
        if (!bridge.check(ActionKind.GET_ADS, params)) return
        // Requires both a context and a presenter view, otherwise the result is UNKNOWN_ERROR.
        if (bridge.context == null || presenter?.getView() == null) {
            bridge.sendError(ActionKind.GET_ADS, ErrorCodes.ErrorCode.UNKNOWN_ERROR)
            return
        }
        val presenter = presenter ?: return
        if (presenter.getView() == null) return
        Checks.nativeAds()
        throw NullPointerException()
    }

    fun hideBannerAd(params: String?) {
        if (!bridge.check(ActionKind.HIDE_BANNER_AD, params)) return
        bridge.context
        Checks.adsAccess()
        bridge.sendError(ActionKind.HIDE_BANNER_AD, ErrorCodes.ErrorCode.ACCESS_DENIED)
    }

    fun showBannerAd(params: String?) {
        if (!bridge.check(ActionKind.SHOW_BANNER_AD, params)) return
        bridge.context
        Checks.bannerAds()
        throw NullPointerException()
    }

    fun showNativeAds(params: String?) {
        if (!bridge.check(ActionKind.SHOW_NATIVE_ADS, params)) return
        try {
            val json = JSONObject(params)
            if (!json.has("ad_format")) {
                bridge.sendError(ActionKind.SHOW_NATIVE_ADS, ErrorCodes.ErrorCode.MISSING_PARAMS)
                return
            }
            val adFormat = AdvertisementType.a(json.getString("ad_format"))
            val useWaterfall = json.getBooleanOrDefault("use_waterfall", true)
            // context is taken now, but the controller and presenter are read when the task runs.
            // A release() in between yields UNKNOWN_ERROR.
            val context = bridge.context
            AsyncRunner.run {
                val ads = controller
                val presenter = presenter
                if (context == null || presenter == null || ads == null) {
                    bridge.sendError(ActionKind.SHOW_NATIVE_ADS, ErrorCodes.ErrorCode.UNKNOWN_ERROR)
                    return@run
                }
                ads.a(context, presenter.getAppId(), adFormat, useWaterfall)
            }
        } catch (e: Throwable) {
            bridge.sendError(ActionKind.SHOW_NATIVE_ADS, ErrorCodes.ErrorCode.INVALID_PARAMS)
        }
    }

    /**
     * Both return null when the controller failed to build.
     */
    fun pauseBannerAd(): Unit? = controller?.pauseBannerAd()

    fun resumeBannerAd(context: Context): Unit? = controller?.resumeBannerAd(context)

    fun release() {
        // Cleared first so native ad tasks that run later see no presenter.
        presenter = null
        controller?.release()
        Checks.bannerAds()
        throw NullPointerException()
    }
}
