/*
 * Opens a pay form requested by the page. After checkAccess passes, work moves onto AsyncRunner,
 * where a restricted current app gets ACCESS_DENIED and any other request has its JSON parsed.
 * Parsing requires the app_id, action and params keys, answering MISSING_PARAMS when any is
 * absent. It answers INVALID_PARAMS when the string, or params, is not a valid JSON object. The
 * params object is then passed as a string to the checkout handler.
 */
package app.browser.bridge

import app.bridge.VkPayCheckoutHandler
import jsbridge.ActionKind
import errors.ErrorCodes.ErrorCode
import threading.AsyncRunner
import org.json.JSONException
import org.json.JSONObject

internal class VkPayFormOpener(
    private val jsVkBrowserCoreBridge: WebBridge,
    private val vkpayCheckoutDelegate: VkPayCheckoutHandler
) {

    private fun handlePayFormParams(params: String) {
        try {
            val payFormParams = JSONObject(params)
            if (!payFormParams.has("app_id") || !payFormParams.has("action") || !payFormParams.has("params")) {
                jsVkBrowserCoreBridge.sendError(ActionKind.OPEN_PAY_FORM, ErrorCode.MISSING_PARAMS)
            } else {
                // With no presenter the request ends without any reply to the page.
                val appPresenter = jsVkBrowserCoreBridge.presenter ?: return

                val appId = payFormParams.optString("app_id")
                val action = payFormParams.optString("action")
                appPresenter.parseAppId(payFormParams)
                // The form's own params go to the checkout, which answers the page.
                vkpayCheckoutDelegate.startCheckout(payFormParams.getJSONObject("params").toString(), ActionKind.OPEN_PAY_FORM)
            }
        } catch (e: JSONException) {
            jsVkBrowserCoreBridge.sendError(ActionKind.OPEN_PAY_FORM, ErrorCode.INVALID_PARAMS)
        }
    }

    fun openPayForm(string: String) {
        if (jsVkBrowserCoreBridge.checkAccess(ActionKind.OPEN_PAY_FORM, string)) {
            AsyncRunner.runAsync {
                val isDenied =
                    jsVkBrowserCoreBridge.presenter?.currentApp?.isRestricted ?: false
                if (isDenied) {
                    jsVkBrowserCoreBridge.sendError(
                        method = ActionKind.OPEN_PAY_FORM,
                        error = ErrorCode.ACCESS_DENIED
                    )
                } else { handlePayFormParams(string) }

            }
        }
    }
}
