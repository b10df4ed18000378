package com.vk.superapp.browser.ui

import app.subscription.AppInfoHolder

/**
 * Ignores its Unit input and always returns the AppInfoHolder captured at construction.
 */
internal class ConstantResultFunction(appInfo: AppInfoHolder) : (Unit) -> AppInfoHolder {
    private val appInfo: AppInfoHolder
    override fun invoke(p1: Unit): AppInfoHolder = appInfo

    init {
        this.appInfo = appInfo
    }
}
