package app.browser.bridge

import app.bridge.VkPayCheckoutHandler
import app.browser.core.ActionKind
import app.errors.ErrorCodes.ErrorCode
import app.threading.AsyncRunner
import app.util.Checks
import org.json.JSONException
import org.json.JSONObject

internal class VkPayFormOpener(
    private val jsVkBrowserCoreBridge: WebBridge,
    private val vkpayCheckoutDelegate: VkPayCheckoutHandler
) {

    private fun handlePayFormParams(params: String) {
        try {
            val payFormParams = JSONObject(params)
            // All three keys must be present or MISSING_PARAMS is sent. Text that is not a JSON
            // object sends INVALID_PARAMS from the catch below.
            if (!payFormParams.has("app_id") || !payFormParams.has("action") || !payFormParams.has("params")) {
                jsVkBrowserCoreBridge.respondError(ActionKind.OPEN_PAY_FORM, ErrorCode.MISSING_PARAMS)
            } else {
                // Without a presenter the call ends here and no error is sent back.
                val appPresenter = jsVkBrowserCoreBridge.presenter ?: return

                val appId = payFormParams.optString("app_id")
                val action = payFormParams.optString("action")
                appPresenter.parseAppId(payFormParams)
                Checks.checkPayFormParams()
                // Always fails with a NullPointerException.
                throw NullPointerException()
            }
        } catch (e: JSONException) {
            jsVkBrowserCoreBridge.respondError(ActionKind.OPEN_PAY_FORM, ErrorCode.INVALID_PARAMS)
        }
    }

    /**
     * Nothing is scheduled unless checkAllowed passes. The denial check and the parsing then run
     * through AsyncRunner.
     */
    fun openPayForm(string: String) {
        if (jsVkBrowserCoreBridge.checkAllowed(ActionKind.OPEN_PAY_FORM, string)) {
            AsyncRunner.runAsync {
                // A missing presenter or current app counts as not denied.
                val isDenied =
                    jsVkBrowserCoreBridge.presenter?.currentApp?.K() ?: false
                if (isDenied) {
                    jsVkBrowserCoreBridge.sendError(
                        method = ActionKind.OPEN_PAY_FORM,
                        error = ErrorCode.ACCESS_DENIED.create()
                    )
                } else { handlePayFormParams(string) }

            }
        }
    }
}
