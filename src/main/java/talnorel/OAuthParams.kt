package talnorel

import android.content.Context
import com.vk.auth.oauth.esia.VkEsiaOauthManager
import com.vk.oauth.ok.VkOkOauthManager
import ru.mail.auth.sdk.MailRuAuthSdk

/**
 * Client id and redirect url of an OAuth service
 */
data class OAuthParams(
    val clientId: String,
    val redirectUrl: String
) {
    companion object {
        /**
         * Factory method to create OAuthParams for a specific service
         */
        fun createForService(context: Context, service: AuthCallbacks): OAuthParams {
            // Only OK, MAILRU and ESIA return params; other services throw
            // IllegalStateException.
            return when (service) {
                AuthCallbacks.OK -> {
                    // OK's app id is resolved through the given context.
                    OAuthParams(
                        clientId = VkOkOauthManager.getAppId(context),
                        redirectUrl = VkOkOauthManager.okRedirectUri
                    )
                }
                AuthCallbacks.MAILRU -> {
                    // MAILRU values come from the MailRuAuthSdk singleton rather than from the
                    // context.
                    val params = MailRuAuthSdk.getInstance().oAuthParams
                    OAuthParams(
                        clientId = params.clientId,
                        redirectUrl = params.redirectUrl
                    )
                }
                AuthCallbacks.ESIA -> {
                    OAuthParams(
                        clientId = VkEsiaOauthManager.clientId,
                        redirectUrl = VkEsiaOauthManager.redirectUrl
                    )
                }
                else -> throw IllegalStateException("Unsupported service $service")
            }
        }
    }
}
