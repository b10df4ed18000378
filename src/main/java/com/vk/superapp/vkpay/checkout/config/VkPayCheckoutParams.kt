package com.vk.superapp.vkpay.checkout.config

import org.json.JSONObject

/**
 * A checkout call's payload as the page sends it. The required keys are read with get* and throw
 * when malformed; the optional ones fall back to empty or false.
 */
class VkPayCheckoutParams(json: JSONObject) {
    val merchantId: Int = json.getInt("merchant_id")
    val merchantSignature: String = json.getString("merchant_signature")
    val orderId: String = json.getString("order_id")
    val amount: Int = json.getInt("amount")
    val currency: String = json.getString("currency")
    val merchantUserId: Long = json.optLong("merchant_user_id")
    val environmentName: String = json.optString("environment", "production")
    val needHold: Boolean = json.optBoolean("need_hold")
    val title: String = json.optString("title")
    val subtitle: String = json.optString("subtitle")
    val description: String = json.optString("description")
    val extra: String = json.optString("extra")
    val hideGooglePay: Boolean = json.optBoolean("hide_google_pay")
    val forceNativePay: Boolean = json.optBoolean("force_native_pay")
}
