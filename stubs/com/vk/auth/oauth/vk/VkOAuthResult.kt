/*
 * Stand-in for the OAuth provider SDK's sign-in result, which can't be had here: the code the
 * provider gave with the code verifier it was asked with, or none when its sign-in didn't
 * finish. The provider's sign-in itself isn't rebuilt; a test hands in the code.
 */
package com.vk.auth.oauth.vk

class VkOAuthResult(val code: Code?) {

    class Code(val codeVerifier: String, val code: String)
}
