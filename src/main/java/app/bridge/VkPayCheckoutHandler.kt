/*
 * Runs a checkout flow for a web bridge call and reports the outcome through ApiResponder.
 * startCheckout parses and checks the JSON data, then builds the transaction, merchant and config
 * objects. It starts the checkout on the activity's fragment manager and then registers a result
 * observer, keeping its disposable in resultDisposable. When a result for the same order id
 * arrives, handleCheckoutResult answers the call and tears the observer down. Parsing and lookup
 * failures map to error codes; some are sent from helpers that return null so the caller can stop.
 */
package app.bridge

import app.browser.bridge.WebBridge
import app.bridge.common.ApiResponder
import app.bridge.common.BridgeCallGuard
import errors.ErrorCodes.ErrorCode
import jsbridge.ActionKind
import app.extensions.findActivity
import app.extensions.nullIfEmpty
import androidx.fragment.app.FragmentActivity
import com.vk.superapp.vkpay.checkout.VkCheckoutErrorReason
import com.vk.superapp.vkpay.checkout.VkCheckoutFailed
import com.vk.superapp.vkpay.checkout.VkCheckoutResult
import com.vk.superapp.vkpay.checkout.VkCheckoutResultDisposable
import com.vk.superapp.vkpay.checkout.VkCheckoutSuccess
import com.vk.superapp.vkpay.checkout.VkPayCheckout
import com.vk.superapp.vkpay.checkout.api.dto.model.VkExtraPaymentOptions
import com.vk.superapp.vkpay.checkout.api.dto.model.VkMerchantInfo
import com.vk.superapp.vkpay.checkout.api.dto.model.VkOrderDescription
import com.vk.superapp.vkpay.checkout.api.dto.model.VkTransactionInfo
import com.vk.superapp.vkpay.checkout.config.VkPayCheckoutConfig
import com.vk.superapp.vkpay.checkout.config.VkPayCheckoutConfigBuilder
import com.vk.superapp.vkpay.checkout.config.VkPayCheckoutParams
import org.json.JSONException
import org.json.JSONObject

class VkPayCheckoutHandler(val bridge: WebBridge) {
    /**
     * Holds the observer registration from the latest startCheckout; it is cleared once a matching
     * result is handled.
     */
    private var resultDisposable: VkCheckoutResultDisposable? = null

    private fun handleCheckoutResult(result: VkCheckoutResult, currentOrderId: String, method: ActionKind) {
        // Results for any other order id are ignored and leave the observer in place, so only the
        // order started by this call is answered.
        if (result.orderId == currentOrderId) {
            when (result) {
                is VkCheckoutSuccess -> ApiResponder.sendResult(bridge, method, app.bridge.common.BridgeCallGuard.BridgeResult.success())

                is VkCheckoutFailed -> {
                    // UserCancelled becomes USER_DENIED and TransactionFailed becomes
                    // UNKNOWN_ERROR; every other reason falls back to INVALID_PARAMS, and the
                    // reason's description is sent along.
                    val code = if (result.error.reason == VkCheckoutErrorReason.UserCancelled) ErrorCode.USER_DENIED
                    else if (result.error.reason == VkCheckoutErrorReason.TransactionFailed) ErrorCode.UNKNOWN_ERROR
                    else ErrorCode.INVALID_PARAMS

                    ApiResponder.sendError(bridge, method, code, result.error.reason.description)
                }
            }

            // Cleanup runs after either outcome and ends observation for this order.
            VkPayCheckout.releaseResultObserver()
            resultDisposable?.dispose()
            resultDisposable = null
        }
    }

    private fun parseEnvironment(raw: String, method: ActionKind): VkPayCheckoutConfig.Environment? {
        // The raw name is uppercased before valueOf, so it matches regardless of case; an unknown
        // name sends INVALID_PARAMS here and returns null.
        return runCatching { VkPayCheckoutConfig.Environment.valueOf(raw.uppercase()) }
            .getOrElse {
                ApiResponder.sendError(bridge, method, ErrorCode.INVALID_PARAMS)
                null
            }
    }

    private fun buildExtraOptions(
        needHold: Boolean,
        title: String,
        subtitle: String,
        description: String,
        extra: String
    ): VkExtraPaymentOptions {
        // An empty title means no order description at all, even if a subtitle is given.
        val orderDescription = if (title.isEmpty()) VkOrderDescription.NoDescription
        else VkOrderDescription.Description(title, subtitle.nullIfEmpty())

        return VkExtraPaymentOptions(
            needHold = needHold,
            orderDescription = orderDescription,
            extra = extra.nullIfEmpty(),
            description = description.nullIfEmpty()
        )
    }

    /**
     * Only the presence of these five keys is checked, not their values; missing any one of them
     * yields MISSING_PARAMS.
     */
    private fun hasRequiredFields(json: JSONObject): Boolean =
        json.has("merchant_id") && json.has("merchant_signature") &&
                json.has("order_id") && json.has("amount") && json.has("currency")

    fun startVkPay(data: String?) {
        // startVkPay is the guarded entry point; it passes the fixed VKPAY_CHECKOUT action, so
        // errors are reported under that name.
        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.VKPAY_CHECKOUT, data)) return

        startCheckout(data, ActionKind.VKPAY_CHECKOUT)
    }

    fun startCheckout(data: String?, method: ActionKind) {
        runCatching {
            val json = JSONObject(data)

            if (!hasRequiredFields(json)) {
                ApiResponder.sendError(bridge, method, ErrorCode.MISSING_PARAMS)
                return
            }

            val params = VkPayCheckoutParams(json)
            // If no FragmentActivity can be reached from the context, the call returns without
            // sending any answer.
            val activity = bridge.context?.findActivity() as? FragmentActivity ?: return

            val transaction = VkTransactionInfo(
                amount = params.amount,
                orderId = params.orderId,
                currency = VkTransactionInfo.Currency.valueOf(params.currency)
            )

            val merchant = VkMerchantInfo(
                id = params.merchantId,
                signature = params.merchantSignature,
                vkUserId = params.merchantUserId
            )

            val environment = parseEnvironment(params.environmentName, method) ?: return

            val config = VkPayCheckoutConfigBuilder(merchant)
                .setParentAppId(bridge.presenter?.appId?.toInt() ?: 0)
                .setExtraOptions(
                    buildExtraOptions(
                        needHold = params.needHold,
                        title = params.title,
                        subtitle = params.subtitle,
                        description = params.description,
                        extra = params.extra
                    )
                )
                .setEnvironment(environment)
                .hideGooglePay(params.hideGooglePay)
                .forceNativePay(params.forceNativePay)
                .build()

            // The observer is registered only after startCheckout, and its lambda captures this
            // call's order id and method for matching.
            VkPayCheckout.startCheckout(activity.supportFragmentManager, transaction, config)

            resultDisposable = VkPayCheckout.observeCheckoutResult { result ->
                handleCheckoutResult(result, params.orderId, method)
            }

        }.onFailure {
            // JSON errors and an unknown currency map to INVALID_PARAMS and missing classes to
            // UNKNOWN_ERROR. Anything else propagates.
            when(it) {
                is JSONException -> ApiResponder.sendError(bridge, method, ErrorCode.INVALID_PARAMS)
                is IllegalArgumentException -> ApiResponder.sendError(bridge, method, ErrorCode.INVALID_PARAMS)
                // The checkout module may be absent at runtime
                is NoClassDefFoundError -> ApiResponder.sendError(bridge, method, ErrorCode.UNKNOWN_ERROR)
                else -> throw it
            }
        }
    }

}
