/*
 * attachTo keeps the TextView and gives it LinkMovementMethod, without which taps on a
 * ClickableSpan aren't delivered. setText parses the HTML and swaps each URLSpan for a LinkSpan
 * over the same range, so a tap calls clickListener with the url instead of URLSpan's own
 * handling. release undoes attachTo.
 */
package links

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

/**
 * Shows text whose `<a href="...">` links are clickable: a tap hands the link's url to
 * [clickListener].
 */
class ClickableLink(
    private val underline: Boolean,
    private val clickSpanTextColor: Int,
    private val clickListener: (String) -> Unit
) {
    private var textView: TextView? = null

    fun attachTo(textView: TextView) {
        this.textView = textView
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Call this after attachTo; with no view attached, the text is dropped.
     */
    fun setText(text: String) {
        val spanned = SpannableStringBuilder(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY))
        for (span in spanned.getSpans(0, spanned.length, URLSpan::class.java)) {
            val start = spanned.getSpanStart(span)
            val end = spanned.getSpanEnd(span)
            spanned.removeSpan(span)
            spanned.setSpan(LinkSpan(span.url), start, end, 0)
        }
        textView?.text = spanned
    }

    fun release() {
        textView?.movementMethod = null
        textView = null
    }

    private inner class LinkSpan(private val url: String) : ClickableSpan() {
        override fun onClick(widget: View) = clickListener(url)

        /**
         * super isn't called, so the link's colour and underline come only from clickSpanTextColor
         * and underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = clickSpanTextColor
            ds.isUnderlineText = underline
        }
    }
}
