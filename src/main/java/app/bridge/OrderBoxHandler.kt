/*
 * Handles three web bridge calls that open purchase or subscription screens for the current app.
 * Each call first checks the bridge's block list and BridgeCallGuard access, then parses the JSON
 * data and requires a current app from the presenter. It then passes the request to the
 * presenter's view. Invalid input is answered through ApiResponder with INVALID_PARAMS, and a
 * missing app with UNKNOWN_ERROR.
 */
package app.bridge

import app.browser.bridge.WebBridge
import app.bridge.common.ApiResponder
import app.bridge.common.BridgeCallGuard
import errors.ErrorCodes.ErrorCode
import jsbridge.ActionKind
import org.json.JSONException
import org.json.JSONObject

class OrderBoxHandler(val bridge: WebBridge) {
    /**
     * orderId defaults to 0 and is mutable; the handlers here never set it.
     */
    data class OrderInfo(val type: String, val item: String, var orderId: Int = 0)

    fun showGoodsOrderBox(data: String?) {
        if (bridge.isBlocked(ActionKind.SHOW_GOODS_ORDER_BOX)) return

        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.SHOW_GOODS_ORDER_BOX, data)) return

        /**
         * runCatching catches any throwable and reports it as INVALID_PARAMS: the
         * NullPointerException thrown for null data, a missing type field and failures in the view
         * call alike. Because runCatching is inline, the return inside it leaves showGoodsOrderBox
         * itself.
         */
        runCatching {
            val json = JSONObject(data ?: throw NullPointerException())
            val type = json.getString("type")
            // optString gives an empty string when external_item_id is absent, so only type is
            // required.
            val item = json.optString("external_item_id")

            val app = bridge.presenter?.currentApp
            if (app == null) {
                ApiResponder.sendError(bridge, ActionKind.SHOW_GOODS_ORDER_BOX, ErrorCode.UNKNOWN_ERROR)
                return
            }

            if (type == "goods_order") {
                // Only the type value goods_order is accepted; for example {"type":"item"} is
                // rejected here, although showOrderBox accepts it.
                bridge.presenter?.view?.showAppMenu(app, OrderInfo(type, item))
            } else ApiResponder.sendError(bridge, ActionKind.SHOW_GOODS_ORDER_BOX, ErrorCode.INVALID_PARAMS)
        }.onFailure {
            ApiResponder.sendError(bridge, ActionKind.SHOW_GOODS_ORDER_BOX, ErrorCode.INVALID_PARAMS)
        }
    }

    fun showOrderBox(data: String?) {
        if (bridge.isBlocked(ActionKind.SHOW_ORDER_BOX)) return

        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.SHOW_ORDER_BOX, data)) return

        runCatching {
            val json = JSONObject(data ?: throw NullPointerException())
            val type = json.getString("type")
            // Here the item comes from the item key. The accepted type is item, and it leads to
            // openAppWithParams instead of showAppMenu.
            val item = json.optString("item")

            val app = bridge.presenter?.currentApp
            if (app == null) {
                ApiResponder.sendError(bridge, ActionKind.SHOW_ORDER_BOX, ErrorCode.UNKNOWN_ERROR)
                return
            }

            if (type == "item") {
                bridge.presenter?.view?.openAppWithParams(app, OrderInfo(type, item))
            } else ApiResponder.sendError(bridge, ActionKind.SHOW_ORDER_BOX, ErrorCode.INVALID_PARAMS)
        }.onFailure {
            ApiResponder.sendError(bridge, ActionKind.SHOW_ORDER_BOX, ErrorCode.INVALID_PARAMS)
        }
    }

    fun showSubscriptionBox(data: String?) {
        if (bridge.isBlocked(ActionKind.SHOW_SUBSCRIPTION_BOX)) return

        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.SHOW_SUBSCRIPTION_BOX, data)) return

        runCatching {
            val json = JSONObject(data ?: throw NullPointerException())
            val action = json.getString("action")
            val item = json.optString("item")
            // optInt yields 0 when subscription_id is absent, and that 0 is passed on for cancel
            // and resume.
            val subscriptionId = json.optInt("subscription_id")

            val app = bridge.presenter?.currentApp
            if (app == null) {
                ApiResponder.sendError(bridge, ActionKind.SHOW_SUBSCRIPTION_BOX, ErrorCode.UNKNOWN_ERROR)
                return
            }

            // Only create needs a non-empty item; cancel and resume use subscriptionId, and any
            // other action is INVALID_PARAMS.
            when (action) {
                "create" -> {
                    if (item.isNotEmpty()) {
                        bridge.presenter?.view?.openApp(app, item)
                    } else ApiResponder.sendError(bridge, ActionKind.SHOW_SUBSCRIPTION_BOX, ErrorCode.INVALID_PARAMS)
                }

                "cancel" -> {
                    bridge.presenter?.view?.openAppSection(app, subscriptionId)
                }

                "resume" -> {
                    bridge.presenter?.view?.updateApp(app, subscriptionId)
                }

                else -> ApiResponder.sendError(bridge, ActionKind.SHOW_SUBSCRIPTION_BOX, ErrorCode.INVALID_PARAMS)
            }
        }.onFailure {
            // Only malformed JSON is reported; anything else propagates
            if (it !is JSONException) throw it
            // If null data passes the access check, it throws NullPointerException above, which is
            // not a JSONException and is therefore rethrown instead of reported.
            ApiResponder.sendError(bridge, ActionKind.SHOW_SUBSCRIPTION_BOX, ErrorCode.INVALID_PARAMS)
        }
    }
}
