/*
 * Builds a vertical stack of terms text views whose links are clickable and forwarded to
 * urlClickListener. updateTerms takes the terms from ConsentTermsState when it reports custom
 * terms and default is false. Otherwise it uses two default strings. It then appends one view per
 * term. setCustomLinkProvider feeds that state. urlClickListener must be assigned before
 * updateTerms, because building each link reads it. Every link is kept and released when the view
 * leaves the window.
 */
package com.vk.auth.ui.consent

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.extensions.getThemeColor
import app.font.FontType
import app.font.setTextStyle
import links.ClickableLink
import res.AttrRes
import res.StringRes
import terms.ConsentTermsState
import utils.DensityUtils

internal class VkConsentTermsContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val termsState = ConsentTermsState()
    /**
     * Keeps every link built by addTerms so that onDetachedFromWindow can release it.
     */
    private val boundTerms = mutableSetOf<ClickableLink>()
    private val linkColor = context.getThemeColor(AttrRes.consent_terms_link_color)

    internal lateinit var urlClickListener: (url: String) -> Unit

    init {
        orientation = VERTICAL
    }

    // Shows the custom terms when available, otherwise the two default ones.
    fun updateTerms(default: Boolean) {
        if (termsState.isCustom() && !default) {
            addTerms(termsState.getTerms())
        } else {
            addTerms(listOf(
                context.getString(StringRes.consent_terms_default_first),
                context.getString(StringRes.consent_terms_default_second)
            ))
        }
    }

    /**
     * Nothing is removed first, so each call adds another set of views below any earlier ones.
     */
    private fun addTerms(terms: List<String>) {
        terms.forEachIndexed { i: Int, term: String ->
            val textView = TextView(context).apply {
                setTextStyle(FontType.REGULAR, 14F)
                setTextColor(context.getThemeColor(AttrRes.consent_terms_text_color))
            }
            ClickableLink(
                underline = false,
                clickSpanTextColor = linkColor,
                clickListener = urlClickListener
            ).apply {
                attachTo(textView)
                setText(term)
            }.also(boundTerms::add)
            val marginParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // With three terms, only the second and third get the 12 dp gap above them.
            if (i > 0) {
                marginParams.topMargin = DensityUtils.dpToPx(12)
            }
            addView(textView, marginParams)
        }
    }

    /**
     * Links are released before the superclass detach runs.
     */
    override fun onDetachedFromWindow() {
        for (link in boundTerms) {
            link.release()
        }
        super.onDetachedFromWindow()
    }

    fun setCustomLinkProvider(customLinkProvider: () -> List<String>) {
        termsState.setLinkProvider(customLinkProvider)
    }

}
