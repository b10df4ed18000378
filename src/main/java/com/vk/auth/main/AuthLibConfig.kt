package com.vk.auth.main

import core.ConfigSettings
import core.ServiceConfig
import core.UiConfig

/**
 * What the app gives the auth library at init: screens, hosts and service settings.
 */
class AuthLibConfig(
    val uiConfig: UiConfig,
    val settings: ConfigSettings,
    val serviceConfig: ServiceConfig
)

/**
 * The screens of the auth flow that the UI config lists are the sign-up screens.
 */
typealias AuthFlowScreenType = AuthRouter.SignUpScreen
