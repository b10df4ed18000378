package app.bridge

import app.browser.bridge.AuthBridgeBase
import app.extensions.getFloatOrNull
import app.extensions.getLongOrNull
import app.extensions.getStringOrNull
import bridgeapi.ActionKind
import bridgeapi.BridgeCallGuard
import dd.m_2
import errors.ErrorCodes
import org.json.JSONObject
import services.Checks
import superapp.ui.bindTo
import threading.AsyncRunner
import tracking.params.BasePixelParams
import tracking.params.ConversionHitParams
import tracking.params.RetargetingHitParams

/**
 * Handles conversion tracking and remarketing pixel requests.
 *
 * Responsibilities:
 * - Track conversion events
 * - Track remarketing/retargeting pixels
 */
class PixelTracker private constructor(
    private val bridge: AuthBridgeBase,
    private val type: PixelType,
    private val permission: ActionKind
) {

    enum class PixelType {
        RETARGETING, CONVERSION
    }

    /**
     * Handles a pixel request from the web app.
     */
    fun requestPixelTracking(params: String) {
        // Tracking runs before the request check, so rejected calls are still recorded.
        bridge.presenter?.navigation?.trackMethod(permission.methodName)
        if (!bridge.checkRequest(permission, params)) {
            return
        }
        // Parsing, subscribing and binding to the view happen on the UI thread.
        AsyncRunner.runOnUiThread {
            trackPixel(params)
        }
    }

    private fun trackPixel(params: String) {
        val view = bridge.presenter?.view
        // Without a view there is nothing to bind the subscription to, so the call fails at once.
        if (view == null) {
            bridge.replyError(permission, ErrorCodes.ErrorCode.UNKNOWN_ERROR)
            return
        }
        // Any parse failure, such as a missing "pixel_code", is answered with INVALID_PARAMS.
        val pixelTrackingObs = try {
            parsePixelParams(params)
        } catch (e: Throwable) {
            bridge.replyError(permission, ErrorCodes.ErrorCode.INVALID_PARAMS)
            return
        }
        // The subscription is disposed together with the view
        pixelTrackingObs.Z(
            { accepted ->
                if (accepted) {
                    // A true result gets a success reply; false is reported as UNKNOWN_ERROR.
                    bridge.replySuccess(permission, BridgeCallGuard.successResult())
                } else {
                    bridge.replyError(permission, ErrorCodes.ErrorCode.UNKNOWN_ERROR)
                }
            },
            { throwable ->
                bridge.handleError(permission, throwable)
            }
        )
            .bindTo(view)
    }

    private fun parsePixelParams(params: String): m_2<Boolean> {
        val jsonData = JSONObject(params)
        // "pixel_code" is required: getString throws when it is absent.
        val pixelCode = jsonData.getString("pixel_code")
        // The presenter's app title is preferred; the current app's title is the fallback, and
        // both may be null.
        val title = bridge.presenter?.appTitle ?: bridge.presenter?.currentApp?.title
        val appId = bridge.presenter?.appId
        val baseParams = BasePixelParams(pixelCode, title, appId)
        return when(type) {
            PixelType.CONVERSION -> {
                val event = jsonData.getStringOrNull("conversion_event")
                val value = jsonData.getFloatOrNull("conversion_value")
                ConversionHitParams(baseParams, event, value)
                Checks.pixelService()
                throw NullPointerException()
            }

            PixelType.RETARGETING -> {
                // optString yields an empty string, not null, when "event" is absent.
                val event = jsonData.optString("event")
                val groupId = jsonData.getLongOrNull("target_group_id")
                val priceListId = jsonData.getLongOrNull("price_list_id")
                val eventCustom = jsonData.getStringOrNull("products_event")
                val itemsMapString = jsonData.getStringOrNull("products_params")
                RetargetingHitParams(baseParams, event, groupId, priceListId, eventCustom, itemsMapString)
                Checks.pixelService()
                throw NullPointerException()
            }
        }
    }

    companion object {

        /**
         * Each factory pairs a pixel type with the action kind used for tracking, checks and
         * replies.
         */
        fun createRetargeting(bridge: AuthBridgeBase): PixelTracker {
            return PixelTracker(bridge, PixelType.RETARGETING, ActionKind.RETARGETING_PIXEL)
        }

        fun createConversion(bridge: AuthBridgeBase): PixelTracker {
            return PixelTracker(bridge, PixelType.CONVERSION, ActionKind.CONVERSION_HIT)
        }
    }
}
