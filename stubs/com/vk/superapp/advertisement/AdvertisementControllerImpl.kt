// Stand-in for the ads SDK's controller (the ads service is not rebuilt here). It serves the ads
// that were preloaded for an app with [preload]; none are, unless a test's own call adds them, so
// by default every check or show answers "no ad". Banner ads are allowed only for the apps a
// test's own call passes to [allowBanners].
package com.vk.superapp.advertisement

import android.content.Context
import com.vk.superapp.api.dto.ad.AdvertisementType

class AdvertisementControllerImpl(
    private val onAd: (Request) -> Unit,
    private val onError: (Request, Throwable) -> Unit
) {

    /** What a reply answers: a check for a preloaded ad, or a shown ad. */
    enum class Request { CHECK, SHOW }

    class NoAdException(type: AdvertisementType) : Exception("No ${type.format} ad loaded")

    var isBannerPaused = false
        private set
    var isReleased = false
        private set

    fun hasPreloadAd(context: Context, appId: Long, type: AdvertisementType, useWaterfall: Boolean) {
        if (isPreloaded(appId, type)) onAd(Request.CHECK) else onError(Request.CHECK, NoAdException(type))
    }

    /** Shows a preloaded ad, which is used up. */
    fun showAd(context: Context, appId: Long, type: AdvertisementType, useWaterfall: Boolean) {
        val shown = synchronized(preloaded) { preloaded.remove(appId to type) }
        if (shown) onAd(Request.SHOW) else onError(Request.SHOW, NoAdException(type))
    }

    fun pauseBannerAd() {
        isBannerPaused = true
    }

    fun resumeBannerAd(context: Context) {
        isBannerPaused = false
    }

    fun release() {
        isReleased = true
    }

    companion object {
        private val preloaded = HashSet<Pair<Long, AdvertisementType>>()
        private val bannerApps = HashSet<Long>()

        fun preload(appId: Long, type: AdvertisementType) {
            synchronized(preloaded) { preloaded.add(appId to type) }
        }

        fun isPreloaded(appId: Long, type: AdvertisementType): Boolean =
            synchronized(preloaded) { (appId to type) in preloaded }

        fun allowBanners(appId: Long) {
            synchronized(bannerApps) { bannerApps.add(appId) }
        }

        fun isBannerAllowed(appId: Long): Boolean = synchronized(bannerApps) { appId in bannerApps }

        fun reset() {
            synchronized(preloaded) { preloaded.clear() }
            synchronized(bannerApps) { bannerApps.clear() }
        }
    }
}
