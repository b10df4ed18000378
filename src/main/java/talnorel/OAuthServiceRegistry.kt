package talnorel

/**
 * Detects the available OAuth services at runtime.
 */
object OAuthServiceRegistry {
    // These class names are used with reflection to detect available services
    val SERVICE_CLASSES = mapOf(
        AuthCallbacks.MAILRU to "com.vk.oauth.mail.VkMailOAuthHelper",
        AuthCallbacks.OK to "com.vk.oauth.ok.VkOkAuthActivity",
        AuthCallbacks.ESIA to "com.vk.auth.oauth.esia.VkEsiaOauthManager",
        AuthCallbacks.FAKE_VK to "com.vk.auth.self.ui.VkFullscreenSelfLoginView",
        AuthCallbacks.SBER to "com.vk.oauth.sber.VkSberOAuthProvider",
        AuthCallbacks.YANDEX to "com.vk.oauth.yandex.VkYandexOAuthProvider",
        AuthCallbacks.TINKOFF to "com.vk.oauth.tinkoff.VkTinkoffOAuthProvider",
        AuthCallbacks.GOOGLE to "com.vk.oauth.google.VkGoogleOAuthProvider"
    )
    
    /**
     * Get a list of available OAuth services in the current SDK version
     * 
     * @return List of available OAuth services
     */
    fun getAvailableServices(): List<AuthCallbacks> {
        // mapOf keeps insertion order, so the result follows the declaration order above.
        val available = SERVICE_CLASSES.filter { (_, className) ->
            try {
                // Class.forName also initializes the class, so its static initializers run here.
                Class.forName(className)
                true
            } catch (e: Throwable) {
                false
            }
        }
        
        return available.keys.toList()
    }
    
    /**
     * Check if a specific OAuth service is available
     * 
     * @param service The service to check
     * @return True if the service is available, false otherwise
     */
    fun isAvailable(service: AuthCallbacks): Boolean {
        // A service with no class name listed always counts as unavailable.
        val className = SERVICE_CLASSES[service] ?: return false
        
        return try {
            Class.forName(className)
            true
        } catch (e: Throwable) {
            false
        }
    }
    
    /**
     * Check if a service is supported by our client app
     * 
     * Only ESIA and TINKOFF are supported, and only when their classes are present.
     * 
     * @param service The service to check
     * @return True if the service is supported, false otherwise
     */
    fun isSupported(service: AuthCallbacks): Boolean {
        // Rebuilt on every call; any service outside this set is rejected before any class lookup.
        val supportedServices = setOf(
            AuthCallbacks.ESIA,
            AuthCallbacks.TINKOFF
        )
        
        if (service !in supportedServices) return false
        // For ESIA this lookup is final; only TINKOFF falls through to the verification class
        // below.
        if (isAvailable(service)) return true
        if (service != AuthCallbacks.TINKOFF) return false

        // Tinkoff may also be provided by its verification provider alone
        return try {
            Class.forName("com.vk.oauth.tinkoff.verification.VkTinkoffVerificationProvider")
            true
        } catch (e: Throwable) {
            false
        }
    }
}
