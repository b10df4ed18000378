/*
 * Stand-in for the ESIA (Gosuslugi) OAuth SDK's manager, which can't be had here: the app's ESIA
 * client id and redirect URL, settings of the host.
 */
package com.vk.auth.oauth.esia

object VkEsiaOauthManager {
    var clientId = ""
    var redirectUrl = ""
}
