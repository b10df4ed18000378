/*
 * Stand-in for the OK OAuth SDK's manager, which can't be had here: the app's OK app id (a
 * setting of the host) and the redirect URI the SDK answers on.
 */
package com.vk.oauth.ok

import android.content.Context

object VkOkOauthManager {
    var appId = ""

    fun getAppId(context: Context): String = appId

    val okRedirectUri: String
        get() = "ok$appId://authorize"
}
