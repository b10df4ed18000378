package app.bridge

import app.browser.bridge.WebBridge
import bridgeapi.ActionKind
import services.Checks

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
        // A rejected request returns here without any reply from this method.
        val action = ActionKind.IS_NATIVE_PAYMENT_ENABLED
        if (!bridge.checkRequest(action, params)) return

        if (bridge.paymentDelegate != null) {
            Checks.paymentService()
            throw NullPointerException()
        }
        // Reached when no payment delegate is set.
        bridge.notifyUnavailable(action)
    }
}
