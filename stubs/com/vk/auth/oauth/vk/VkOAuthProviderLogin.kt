/*
 * Stand-in for the OAuth providers' SDKs' sign-in (the provider's own login page or app), which
 * can't be had here: a sign-in asked for a client id finishes with the code that the provider
 * gives that client next, which the host or a test hands in; without one it doesn't finish.
 */
package com.vk.auth.oauth.vk

import io.reactivex.rxjava3.core.Single

object VkOAuthProviderLogin {
    /** The code each client's next sign-in gives, with the verifier it was asked with, by client id. */
    val nextCodes = HashMap<String, VkOAuthResult.Code>()

    fun login(clientId: String): Single<VkOAuthResult> = Single.fromCallable { VkOAuthResult(nextCodes.remove(clientId)) }
}
