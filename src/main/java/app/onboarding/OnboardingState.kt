/*
 * Holds read-only values describing the onboarding screen for one app: display flags, an optional
 * row list and title, and one ConditionalValue per toggleable option. Only sharingToggle, items
 * and title may be null.
 */
package app.onboarding

import com.vk.superapp.api.dto.app.WebApiApplication

internal class OnboardingState(
    val app: WebApiApplication,
    val showOnboarding: Boolean,
    val premium: Boolean,
    val enabled: Boolean,
    val compact: Boolean,
    val items: List<OnboardingItem>?,
    val title: String?,
    val debugItemToggle: ConditionalValue,
    val favoritesToggle: ConditionalValue,
    val sharingToggle: ConditionalValue?,
    val notificationsToggle: ConditionalValue,
    val deleteToggle: ConditionalValue,
    val addToProfileToggle: ConditionalValue,
    val badgesToggle: ConditionalValue,
    val recommendedToggle: ConditionalValue,
    val faveToggle: ConditionalValue
)
