/*
 * A singleton that holds the app's AuthLibConfig and exposes its parts as read-through properties.
 * init must run before any of these properties is read, because config is lateinit and reading it
 * earlier throws UninitializedPropertyAccessException. Callbacks are kept in AuthCallbackRegistry:
 * add and remove go straight to it, and subscribe hands it a filter that runs an action only on
 * AuthCallback listeners.
 */
package com.vk.auth.main

import app.account.AccountProviderFactory
import core.AuthCallback
import core.AuthCallbackRegistry
import app.auth.core.AuthListener
import core.ConfigSettings
import core.ServiceConfig
import core.UiConfig
import functions.AuthConsumer
import policy.PolicyConfig
import urls.AuthLibInitializer

object AuthLib {

    /**
     * Adapts an action on AuthCallback into a function on any AuthListener. Listeners of other
     * types are skipped without error.
     */
    private class CallbackFilter(
        private val action: (AuthCallback) -> Unit,
    ) : (AuthListener) -> Unit {
        override fun invoke(listener: AuthListener) {
            if (listener is AuthCallback) {
                action(listener)
            }
        }
    }

    private lateinit var config: AuthLibConfig

    val uiConfig: UiConfig
        get() = config.uiConfig
    val configSettings: ConfigSettings
        get() = config.settings

    val serviceConfig: ServiceConfig
        get() = config.serviceConfig

    /**
     * Built on every read from the current vkUiHost, so it follows a later init with another
     * config.
     */
    val restoreUrl: String
        get() = AuthLibInitializer.buildUrl(vkUiHost)

    val policyConfig: PolicyConfig?
        get() = serviceConfig.policyConfig

    val screenList: List<AuthFlowScreenType>
        get() = uiConfig.screenList

    val vkUiHost: String
        get() = config.settings.vkUiHost

    private val errorHandler = lazy {
        object : AuthConsumer<Throwable> {
            override fun accept(e: Throwable?) {}
        }
    }

    private val accountProvider = lazy {
        AccountProviderFactory()
        uiConfig
    }

    /**
     * Takes the app's config; every config-backed property reads it from here on.
     */
    fun init(config: AuthLibConfig) {
        // A second call replaces the config. Every property above reads it again on its next
        // access.
        this.config = config
    }

    /**
     * Returns whatever the registry reports for the add. Removal below does the same.
     */
    fun addCallback(callback: AuthCallback): Boolean =
        AuthCallbackRegistry.addListener(callback)

    fun removeCallback(callback: AuthCallback): Boolean =
        AuthCallbackRegistry.removeListener(callback)

    fun subscribe(
        action: (AuthCallback) -> Unit,
    ) {
        AuthCallbackRegistry.notifyListeners(CallbackFilter(action))
    }
}
