/*
 * Moves the screen between loading, error and content; the content is a header with two icons, app
 * name and silent flag, an app list or selector, a description and items.
 */
package consentui

import com.vk.auth.ui.consent.ConsentAppUI
import com.vk.auth.ui.consent.ConsentIcon

/**
 * The consent screen as its presenter drives it.
 */
internal interface ConsentView {
    fun showConsentInfo(serviceIcon: ConsentIcon, clientIcon: ConsentIcon, isSilent: Boolean, appName: String)

    fun showConsentApps(apps: List<ConsentAppUI>)

    fun setConsentDescription(description: String)

    fun showAppsSelector()

    fun showError()

    fun showLoading()

    fun hideLoading()

    fun showConsentItems(items: List<ConsentItem>)
}
