package terms

import android.widget.TextView
import links.ClickableLink
import res.R

/**
 * Fills a screen's legal notes: tapping the button named [buttonText] accepts the terms of use
 * and the privacy policy, each a link that [termsView] opens.
 */
class TermsController(termsView: TermsView, textView: TextView, buttonText: String) {

    private val link = ClickableLink(false, textView.linkTextColors.defaultColor, termsView::onLegalLinkClick)

    init {
        link.attachTo(textView)
        link.setText(textView.context.getString(R.string.exchange_login_legal_notes, buttonText))
    }

    fun dispose() = link.release()
}
