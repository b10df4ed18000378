/*
 * Matches only recommendations section items; transform returns null for any item given.
 */
package app.onboarding

class RecommendationsTransformer : ItemTransformer {
    override fun transform(item: OnboardingItem): OnboardingItem? {
        return null
    }

    override fun matches(item: OnboardingItem): Boolean {
        return item is OnboardingItem.Recommendations
    }
}
