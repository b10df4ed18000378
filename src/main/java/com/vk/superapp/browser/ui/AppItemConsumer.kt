package com.vk.superapp.browser.ui

import app.logging.AppLogger
import app.subscription.SubscriptionInfo
import com.vk.superapp.api.dto.app.WebApiApplication

/**
 * Consumes a SubscriptionInfo. The application it works with is fixed when the consumer is created.
 */
internal class AppItemConsumer(application: WebApiApplication) : (SubscriptionInfo) -> Unit {
    private val application: WebApiApplication
    /** The level taken is logged with its app. */
    override fun invoke(appInfo: SubscriptionInfo) {
        AppLogger.log("Subscription level ${appInfo.title} of app ${application.appId}: ${appInfo.votes} votes for ${appInfo.periodDays} days")
    }

    init {
        this.application = application
    }
}
