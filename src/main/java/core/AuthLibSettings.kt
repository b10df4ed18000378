package core

import com.vk.auth.main.AuthFlowScreenType
import policy.PolicyConfig

/**
 * The screens that the flow shows, in order.
 */
class UiConfig(val screenList: List<AuthFlowScreenType>)

/**
 * Hosts the library links to; vkUiHost serves the restore and support pages.
 */
class ConfigSettings(val vkUiHost: String)

class ServiceConfig(val policyConfig: PolicyConfig? = null)
