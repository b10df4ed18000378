package features

/**
 * The auth library's feature toggles: a toggle is on while it is in getToggles(); the host, or a
 * test, turns toggles on and off there.
 */
object FeatureFlags {

    private val toggles: MutableSet<FeatureFlag> = HashSet()

    fun getToggles(): MutableSet<FeatureFlag> = toggles

    enum class FeatureFlag {
        FEATURE_TEST_TOGGLE,
        FEATURE_TEST_ANONYMOUS_TOGGLE,
        FEATURE_STRONG_PASSWORD;

        fun isEnabled(): Boolean = this in toggles
    }
}
