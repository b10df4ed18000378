/*
 * Defines the fixed set of onboarding row kinds. Each subclass passes its integer type code to the
 * base constructor, and the adapter uses these codes as RecyclerView view types.
 */
package app.onboarding

import listitem.ListItem

sealed class OnboardingItem(open val type: Int) : ListItem() {

    data class Header(val title: String, val iconUrl: String, val canShowMore: Boolean) : OnboardingItem(TYPE_HEADER)

    data class HorizontalActions(val actions: List<MenuAction>) : OnboardingItem(TYPE_HORIZONTAL_ACTIONS)

    data class OtherActions(
        val action: MenuAction,
        val showHint: Boolean = false
    ) : OnboardingItem(TYPE_OTHER_ACTIONS)

    data class Recommendations(
        val title: String?,
        val data: List<Recommendation>
    ) : OnboardingItem(TYPE_RECOMMENDATION)

    /**
     * Codes 0–3 must stay distinct from each other and from the adapter's spacer code 10.
     */
    companion object Companion {
        const val TYPE_HEADER: Int = 0
        const val TYPE_RECOMMENDATION: Int = 1
        const val TYPE_HORIZONTAL_ACTIONS: Int = 2
        const val TYPE_OTHER_ACTIONS = 3
    }
}
