/*
 * Answers whether native payment is available, replying through the bridge with a flag or an
 * error.
 */
package app.bridge

import app.browser.bridge.WebBridge
import com.vk.superapp.vkpay.checkout.VkPayCheckout
import errors.ErrorCodes
import jsbridge.ActionKind
import org.json.JSONObject

/**
 * Handles native payment-related operations.
 *
 * Responsibilities:
 * - Check native payment availability
 */
class NativePaymentHandler(
    private val bridge: WebBridge
) {

    /**
     * Answers the IS_NATIVE_PAYMENT_ENABLED call.
     */
    fun enableNativePayment(params: String) {
        val action = ActionKind.IS_NATIVE_PAYMENT_ENABLED
        if (!bridge.checkAccess(action, params)) return

        // A result is sent only when a payment delegate exists, and its value comes from
        // VkPayCheckout, so it can still be false.
        if (bridge.paymentDelegate != null) {
            bridge.sendResult(action, JSONObject().put("result", VkPayCheckout.nativePayAvailable))
            return
        }
        bridge.sendError(action, ErrorCodes.ErrorCode.UNSUPPORTED_PLATFORM)
    }
}
