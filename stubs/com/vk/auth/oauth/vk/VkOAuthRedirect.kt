/*
 * Stand-in for the OAuth provider SDK's redirect URI of the app, which can't be had here: the
 * app's package as the scheme.
 */
package com.vk.auth.oauth.vk

import android.content.Context

object VkOAuthRedirect {
    fun uri(context: Context): String = "${context.packageName}://oauth"
}
