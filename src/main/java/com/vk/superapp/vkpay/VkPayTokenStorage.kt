package com.vk.superapp.vkpay

/**
 * The pay app's auth token, kept for this process only and read back behind the biometric prompt.
 */
object VkPayTokenStorage {
    @Volatile
    var authToken: String? = null
        private set

    fun saveAuthToken(token: String?) {
        authToken = token
    }
}
