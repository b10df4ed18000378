package com.vk.superapp.browser.ui

import app.subscription.SubscriptionInfo

/**
 * Ignores its Unit input and always returns the SubscriptionInfo captured at construction.
 */
internal class ConstantResultFunction(appInfo: SubscriptionInfo) : (Unit) -> SubscriptionInfo {
    private val appInfo: SubscriptionInfo
    override fun invoke(p1: Unit): SubscriptionInfo = appInfo

    init {
        this.appInfo = appInfo
    }
}
