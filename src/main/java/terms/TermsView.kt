package terms

import app.auth.di.AuthDependencies

/**
 * Takes the taps on the links of a screen's legal notes.
 */
interface TermsView {
    /** Opens the terms of use ("terms") or the privacy policy ("privacy"). */
    fun onLegalLinkClick(link: String) = AuthDependencies.openLegal(link)
}
