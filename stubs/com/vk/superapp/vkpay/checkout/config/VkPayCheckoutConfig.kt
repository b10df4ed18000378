// Stand-in for the payment checkout SDK's settings (payment services are not rebuilt here).
package com.vk.superapp.vkpay.checkout.config

import com.vk.superapp.vkpay.checkout.api.dto.model.VkExtraPaymentOptions
import com.vk.superapp.vkpay.checkout.api.dto.model.VkMerchantInfo

class VkPayCheckoutConfig(
    val merchant: VkMerchantInfo,
    val parentAppId: Int,
    val extraOptions: VkExtraPaymentOptions?,
    val environment: Environment,
    val hideGooglePay: Boolean,
    val forceNativePay: Boolean
) {
    enum class Environment { PRODUCTION, SANDBOX }
}

class VkPayCheckoutConfigBuilder(private val merchant: VkMerchantInfo) {
    private var parentAppId = 0
    private var extraOptions: VkExtraPaymentOptions? = null
    private var environment = VkPayCheckoutConfig.Environment.PRODUCTION
    private var hideGooglePay = false
    private var forceNativePay = false

    fun setParentAppId(appId: Int) = apply { parentAppId = appId }

    fun setExtraOptions(options: VkExtraPaymentOptions) = apply { extraOptions = options }

    fun setEnvironment(environment: VkPayCheckoutConfig.Environment) = apply { this.environment = environment }

    fun hideGooglePay(hide: Boolean) = apply { hideGooglePay = hide }

    fun forceNativePay(force: Boolean) = apply { forceNativePay = force }

    fun build() = VkPayCheckoutConfig(merchant, parentAppId, extraOptions, environment, hideGooglePay, forceNativePay)
}
