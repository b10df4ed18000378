package app.bridge

import com.vk.superapp.advertisement.AdvertisementControllerImpl
import errors.ErrorCodes

/**
 * Fails a native-ad call with the controller's error, e.g. when no ad is loaded.
 */
internal class AdErrorListener(private val ads: AdsBridge) : (AdvertisementControllerImpl.Request, Throwable) -> Unit {
    override fun invoke(request: AdvertisementControllerImpl.Request, error: Throwable) {
        ads.bridge.sendError(request.actionKind(), ErrorCodes.ErrorCode.UNKNOWN_ERROR, error.message)
    }
}
