/*
 * Tests the bridge's ad methods through WebAppHost: native ads checked and shown by format, and
 * banner ads shown, hidden, paused and resumed. preload, allowBanners and reset are called on
 * AdvertisementControllerImpl itself, so their effects outlive a single test, and close() resets
 * them along with closing the host. After each bridge call, host.reply with the method name gives
 * the JSON the page received, holding either result or error.
 */
package app.bridge

import android.view.View
import com.vk.superapp.advertisement.AdvertisementControllerImpl
import com.vk.superapp.api.dto.ad.AdvertisementType
import errors.ErrorCodes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsBridgeTest {
    private val host = WebAppHost()

    @After
    fun close() {
        host.close()
        AdvertisementControllerImpl.reset()
    }

    @Test
    fun preloadedNativeAdIsFoundShownOnceAndThenMissing() {
        // Exactly one reward ad is made available for the host's app.
        AdvertisementControllerImpl.preload(WebAppHost.APP_ID, AdvertisementType.REWARD)

        host.bridge.VKWebAppCheckNativeAds("""{"ad_format":"reward"}""")
        assertTrue(host.reply("VKWebAppCheckNativeAds").getJSONObject("result").getBoolean("result"))

        host.bridge.VKWebAppShowNativeAds("""{"ad_format":"reward"}""")
        assertTrue(host.reply("VKWebAppShowNativeAds").getJSONObject("result").getBoolean("result"))

        // Showing used up the only preloaded ad, so a second check replies UNKNOWN_ERROR.
        host.bridge.VKWebAppCheckNativeAds("""{"ad_format":"reward"}""")
        val error = host.reply("VKWebAppCheckNativeAds").getJSONObject("error")
        assertEquals(ErrorCodes.ErrorCode.UNKNOWN_ERROR.code, error.getInt("error_code"))
    }

    @Test
    fun unknownAdFormatIsInvalidParams() {
        // video_banner is not accepted as an ad_format, so the reply is INVALID_PARAMS.
        host.bridge.VKWebAppShowNativeAds("""{"ad_format":"video_banner"}""")
        val error = host.reply("VKWebAppShowNativeAds").getJSONObject("error")
        assertEquals(ErrorCodes.ErrorCode.INVALID_PARAMS.code, error.getInt("error_code"))
    }

    @Test
    fun bannerShowsAndHidesOnlyForAppsAllowedBanners() {
        host.bridge.VKWebAppShowBannerAd("{}")
        // Until the app is allowed banners, showing one replies ACCESS_DENIED.
        assertEquals(ErrorCodes.ErrorCode.ACCESS_DENIED.code, host.reply("VKWebAppShowBannerAd").getJSONObject("error").getInt("error_code"))

        AdvertisementControllerImpl.allowBanners(WebAppHost.APP_ID)
        host.bridge.VKWebAppShowBannerAd("{}")
        // getJSONObject throws when there is no result object, so this line asserts success.
        host.reply("VKWebAppShowBannerAd").getJSONObject("result")
        host.idle()
        assertEquals(View.VISIBLE, host.fragment.bannerView!!.visibility)
        // The banner shows the app's title.
        assertEquals("Notes", host.fragment.bannerView!!.text.toString())

        host.bridge.VKWebAppHideBannerAd("{}")
        host.reply("VKWebAppHideBannerAd").getJSONObject("result")
        host.idle()
        assertEquals(View.GONE, host.fragment.bannerView!!.visibility)
    }

    @Test
    fun bannerPausesAndResumesWithTheScreen() {
        val ads = host.bridge.ads
        host.controller.pause()
        // The controller field is private, so reflection reads it to check the pause state that
        // follows the activity lifecycle.
        val controller = AdsBridge::class.java.getDeclaredField("controller").apply { isAccessible = true }
            .get(ads) as AdvertisementControllerImpl
        assertTrue(controller.isBannerPaused)
        host.controller.resume()
        assertEquals(false, controller.isBannerPaused)
    }
}
