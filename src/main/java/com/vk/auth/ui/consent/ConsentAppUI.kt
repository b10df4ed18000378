/*
 * Pairs a consent app with whether its row is shown as selected.
 */
package com.vk.auth.ui.consent

internal data class ConsentAppUI(
    val consentApp: ConsentScreenData.ConsentApp,
    val isSelected: Boolean
)
