// Stand-in for the payment checkout SDK's order models (payment services are not rebuilt here).
package com.vk.superapp.vkpay.checkout.api.dto.model

class VkTransactionInfo(val amount: Int, val orderId: String, val currency: Currency) {
    enum class Currency { RUB }
}

class VkMerchantInfo(val id: Int, val signature: String, val vkUserId: Long)

sealed class VkOrderDescription {
    object NoDescription : VkOrderDescription()
    class Description(val title: String, val subtitle: String?) : VkOrderDescription()
}

class VkExtraPaymentOptions(
    val needHold: Boolean,
    val orderDescription: VkOrderDescription,
    val extra: String?,
    val description: String?
)
