package com.vk.auth.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import androidx.appcompat.content.res.AppCompatResources
import talnorel.AuthCallbacks

/**
 * How a sign-in service's button looks: its icon and text, and for services whose SDK may draw
 * its own button, the loader of that SDK's view provider.
 */
class OAuthServiceInfo private constructor(
    val service: AuthCallbacks,
    private val iconRes: Int,
    private val textRes: Int,
    val provider: Lazy<Any?>? = null,
    val iconGravity: Int = Gravity.START
) {
    fun icon(context: Context): Drawable? = AppCompatResources.getDrawable(context, iconRes)

    fun text(context: Context): CharSequence = context.getString(textRes)

    companion object {
        /** The button of a service, or null for one that has none. */
        fun from(service: AuthCallbacks): OAuthServiceInfo? = when (service) {
            AuthCallbacks.MAILRU -> OAuthServiceInfo(service, DrawableRes.vk_oauth_mailru, StringRes.vk_oauth_mailru)
            AuthCallbacks.OK -> OAuthServiceInfo(service, DrawableRes.vk_oauth_ok, StringRes.vk_oauth_ok)
            AuthCallbacks.ESIA -> OAuthServiceInfo(service, DrawableRes.vk_oauth_esia, StringRes.vk_oauth_esia)
            AuthCallbacks.SBER -> OAuthServiceInfo(service, DrawableRes.vk_oauth_sber, StringRes.vk_oauth_sber, lazy(SberProviderLoader))
            AuthCallbacks.YANDEX -> OAuthServiceInfo(service, DrawableRes.vk_oauth_yandex, StringRes.vk_oauth_yandex)
            AuthCallbacks.TINKOFF -> OAuthServiceInfo(service, DrawableRes.vk_oauth_tinkoff, StringRes.vk_oauth_tinkoff, lazy(TinkoffProviderLoader))
            AuthCallbacks.GOOGLE -> OAuthServiceInfo(service, DrawableRes.vk_oauth_google, StringRes.vk_oauth_google)
            AuthCallbacks.FAKE_VK -> null
        }
    }
}
