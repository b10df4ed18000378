package consentui

import com.vk.auth.ui.consent.ConsentIcon

/**
 * One scope the app asks for, as the consent screen lists it.
 */
data class ConsentItem(val title: String, val description: String, val icon: ConsentIcon)
