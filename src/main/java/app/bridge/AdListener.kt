package app.bridge

import app.bridge.common.BridgeCallGuard
import com.vk.superapp.advertisement.AdvertisementControllerImpl
import jsbridge.ActionKind

/**
 * Answers a native-ad call once the ads controller has an ad: CHECK_NATIVE_ADS or SHOW_NATIVE_ADS.
 */
internal class AdListener(private val ads: AdsBridge) : (AdvertisementControllerImpl.Request) -> Unit {
    override fun invoke(request: AdvertisementControllerImpl.Request) {
        ads.bridge.sendResult(request.actionKind(), BridgeCallGuard.BridgeResult.success())
    }
}

internal fun AdvertisementControllerImpl.Request.actionKind() = when (this) {
    AdvertisementControllerImpl.Request.CHECK -> ActionKind.CHECK_NATIVE_ADS
    AdvertisementControllerImpl.Request.SHOW -> ActionKind.SHOW_NATIVE_ADS
}
