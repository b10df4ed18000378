/*
 * Forwards conversion or retargeting pixel hits from the web app to PixelService and answers the
 * bridge call with success or an error. Access is checked on the calling thread, then parsing and
 * sending run on the UI thread. Parsing picks its field set by the tracker's type, and both field
 * sets are merged with the app title and id before sending. Instances come only from the two
 * factory methods, which pair each type with its own action kind.
 */
package app.bridge

import app.browser.bridge.AuthBridgeBase
import app.extensions.getFloatOrNull
import app.extensions.getLongOrNull
import app.extensions.getStringOrNull
import app.bridge.common.BridgeCallGuard
import errors.ErrorCodes
import io.reactivex.rxjava3.core.Single
import jsbridge.ActionKind
import org.json.JSONObject
import pixel.PixelService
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

    /**
     * Selects which JSON fields parsePixelParams reads and which field map is sent.
     */
    enum class PixelType {
        RETARGETING, CONVERSION
    }

    /**
     * Handles a pixel request from the web app.
     */
    fun requestPixelTracking(params: String) {
        bridge.presenter?.navigation?.trackMethod(permission.methodName)
        if (!bridge.checkAccess(permission, params)) {
            return
        }
        // A denied call returns before any work is queued; trackPixel then runs on the UI thread.
        AsyncRunner.runOnUiThread {
            trackPixel(params)
        }
    }

    private fun trackPixel(params: String) {
        // The subscription is bound to this view, so without one the call fails with UNKNOWN_ERROR
        // before any parsing.
        val view = bridge.presenter?.view
        if (view == null) {
            bridge.sendError(permission, ErrorCodes.ErrorCode.UNKNOWN_ERROR)
            return
        }
        // Any exception while parsing, such as malformed JSON or a missing pixel_code, is answered
        // as INVALID_PARAMS.
        val pixelTrackingObs = try {
            parsePixelParams(params)
        } catch (e: Throwable) {
            bridge.sendError(permission, ErrorCodes.ErrorCode.INVALID_PARAMS)
            return
        }
        // The subscription is disposed together with the view
        pixelTrackingObs.subscribe(
            { accepted ->
                if (accepted) {
                    // A false from PixelService becomes UNKNOWN_ERROR, while a failed Single goes
                    // to reportError instead.
                    bridge.sendResult(permission, BridgeCallGuard.BridgeResult.success())
                } else {
                    bridge.sendError(permission, ErrorCodes.ErrorCode.UNKNOWN_ERROR)
                }
            },
            { throwable ->
                bridge.reportError(permission, throwable)
            }
        )
            .bindTo(view)
    }

    private fun parsePixelParams(params: String): Single<Boolean> {
        val jsonData = JSONObject(params)
        val pixelCode = jsonData.getString("pixel_code")
        // The title comes from the presenter's appTitle and falls back to the current app's title;
        // both title and appId may be null.
        val title = bridge.presenter?.appTitle ?: bridge.presenter?.currentApp?.title
        val appId = bridge.presenter?.appId
        val baseParams = BasePixelParams(pixelCode, title, appId)
        return when(type) {
            PixelType.CONVERSION -> {
                val event = jsonData.getStringOrNull("conversion_event")
                val value = jsonData.getFloatOrNull("conversion_value")
                send(ConversionHitParams(baseParams, event, value))
            }

            PixelType.RETARGETING -> {
                // optString gives an empty string when event is absent, unlike the other fields
                // read here.
                val event = jsonData.optString("event")
                val groupId = jsonData.getLongOrNull("target_group_id")
                val priceListId = jsonData.getLongOrNull("price_list_id")
                val eventCustom = jsonData.getStringOrNull("products_event")
                val itemsMapString = jsonData.getStringOrNull("products_params")
                send(RetargetingHitParams(baseParams, event, groupId, priceListId, eventCustom, itemsMapString))
            }
        }
    }

    /**
     * Keys mirror the incoming JSON names, and null values stay in the map.
     */
    private fun send(params: ConversionHitParams): Single<Boolean> =
        send(params.base, mapOf("conversion_event" to params.event, "conversion_value" to params.value))

    private fun send(params: RetargetingHitParams): Single<Boolean> = send(
        params.base,
        mapOf(
            "event" to params.event,
            "target_group_id" to params.targetGroupId,
            "price_list_id" to params.priceListId,
            "products_event" to params.productsEvent,
            "products_params" to params.productsParams
        )
    )

    /** One hit of the pixel, with the app it comes from. */
    private fun send(base: BasePixelParams, fields: Map<String, Any?>): Single<Boolean> =
        PixelService.send(base.pixelCode, fields + mapOf("title" to base.title, "app_id" to base.appId))

    companion object {

        // Each factory fixes the action kind used for tracking, access checks and replies.
        fun createRetargeting(bridge: AuthBridgeBase): PixelTracker {
            return PixelTracker(bridge, PixelType.RETARGETING, ActionKind.RETARGETING_PIXEL)
        }

        fun createConversion(bridge: AuthBridgeBase): PixelTracker {
            return PixelTracker(bridge, PixelType.CONVERSION, ActionKind.CONVERSION_HIT)
        }
    }
}
