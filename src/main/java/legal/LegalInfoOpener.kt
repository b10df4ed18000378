package legal

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.extensions.startActivitySafely

/**
 * Opens the consent screen's links in the browser: "terms" and "privacy" stand for the service's
 * own terms and privacy links, any other link is opened as it is.
 */
class LegalInfoOpener(private val context: Context) {
    private var termsLink: String? = null
    private var privacyLink: String? = null

    fun setLegalInfo(termsLink: String?, privacyLink: String?, appName: String) {
        this.termsLink = termsLink
        this.privacyLink = privacyLink
    }

    fun openLink(link: String) {
        val url = when (link) {
            "terms" -> termsLink
            "privacy" -> privacyLink
            else -> link
        } ?: return
        context.startActivitySafely(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
