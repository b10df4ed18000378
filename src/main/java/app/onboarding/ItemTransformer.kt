package app.onboarding

/**
 * Rewrites the onboarding items it matches; null drops the item.
 */
interface ItemTransformer {
    fun transform(item: OnboardingItem): OnboardingItem?

    fun matches(item: OnboardingItem): Boolean
}
