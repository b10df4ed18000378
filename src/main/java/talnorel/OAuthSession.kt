/*
 * Builds the list of extra OAuth services offered to the user, once and lazily. ESIA is added only
 * when the test feature toggle is on and its class is present.
 */
package talnorel

import android.content.Context
import features.FeatureFlags

/**
 * Collects the additional OAuth services offered to the user
 */
class OAuthSession(context: Context) {
    private val context = context.applicationContext
    /**
     * Evaluated on the first getServices call, so later changes to the toggle are not reflected.
     */
    private val availableServices by lazy {
        mutableListOf<AuthCallbacks>().apply {
            if (isFeatureEnabled()) {
                if (OAuthServiceRegistry.isAvailable(AuthCallbacks.ESIA)) {
                    add(AuthCallbacks.ESIA)
                }
            }
        }
    }
    
    companion object {
        private const val PROVIDER_KEY = "esia"
        
        private fun isFeatureEnabled(): Boolean {
            return FeatureFlags.FeatureFlag.FEATURE_TEST_TOGGLE in FeatureFlags.getToggles()
        }
    }
    
    fun getServices() = availableServices
}
