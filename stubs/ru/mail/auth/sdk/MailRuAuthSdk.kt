/*
 * Stand-in for the Mail.ru auth SDK, which can't be had here: the app's OAuth params that the
 * host sets on its one instance.
 */
package ru.mail.auth.sdk

class MailRuAuthSdk private constructor() {

    class OAuthParams(val clientId: String, val redirectUrl: String)

    var oAuthParams = OAuthParams("", "")

    companion object {
        private val instance = MailRuAuthSdk()

        fun getInstance(): MailRuAuthSdk = instance
    }
}
