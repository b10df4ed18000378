package com.vk.superapp.browser.ui

import apps.AppInfoHolder
import com.vk.superapp.api.dto.app.WebApiApplication
import dependencies.Dependencies

/**
 * Consumes an AppInfoHolder. The application it works with is fixed when the consumer is created.
 */
internal class AppItemConsumer(application: WebApiApplication) : (AppInfoHolder) -> Unit {
    private val application: WebApiApplication
    override fun invoke(appInfo: AppInfoHolder) {
        Dependencies.obtain()
        throw NullPointerException()
    }

    init {
        this.application = application
    }
}
