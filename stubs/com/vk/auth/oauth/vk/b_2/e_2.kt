/*
 * Stand-in for the OAuth provider SDK's sign-in result, which can't be had here: the code the
 * provider gave (b) with the code verifier it was asked with (a), or none when its sign-in didn't
 * finish. The provider's sign-in itself isn't rebuilt; a test hands in the code.
 */
package com.vk.auth.oauth.vk.b_2

class e_2(private val code: Code?) {

    class Code(private val verifier: String, private val code: String) {
        fun a(): String = verifier

        fun b(): String = code
    }

    fun e(): Code? = code
}
