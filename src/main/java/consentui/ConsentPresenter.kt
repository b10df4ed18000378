/*
 * The calls a consent view makes on its presenter: lifecycle hooks, the legal-link opener and taps
 * on links, new app or consent data, and continuing.
 */
package consentui

import com.vk.auth.ui.consent.ConsentScreenData
import com.vk.auth.ui.consent.ConsentAppUI
import legal.LegalInfoOpener

internal interface ConsentPresenter {
    fun onAttach()

    fun onDestroy()

    fun setLegalInfoOpener(legalInfoOpenerDelegate: LegalInfoOpener)

    fun openLink(link: String)

    fun updateApp(app: ConsentAppUI)

    fun setConsentData(consentData: ConsentScreenData)

    fun onContinue()
}
