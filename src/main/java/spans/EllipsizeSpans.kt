package spans

import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint

/**
 * Span-keeping ellipsizing: cuts styled text to a number of lines and ends it with a suffix.
 */
object EllipsizeSpans {

    /**
     * The text, kept with its spans, cut so that it and the suffix fit in maxLines; the text
     * itself when it fits, or null when no cut fits (the caller then falls back).
     */
    fun ellipsize(paint: TextPaint, width: Int, maxLines: Int, text: CharSequence, suffix: CharSequence): CharSequence? {
        if (width <= 0 || maxLines <= 0) return null
        val layout = layout(text, paint, width)
        if (layout.lineCount <= maxLines) return text
        var end = layout.getLineEnd(maxLines - 1)
        while (end > 0) {
            val candidate = SpannableStringBuilder(text, 0, end).append(suffix)
            if (layout(candidate, paint, width).lineCount <= maxLines) return candidate
            end--
        }
        return null
    }

    /** Copies the spans of from onto to, each cut to the length of to. */
    fun copySpans(from: CharSequence, to: Spannable) {
        if (from !is Spanned) return
        for (span in from.getSpans(0, from.length, Any::class.java)) {
            val start = from.getSpanStart(span)
            val end = minOf(from.getSpanEnd(span), to.length)
            if (start < end) to.setSpan(span, start, end, from.getSpanFlags(span))
        }
    }

    private fun layout(text: CharSequence, paint: TextPaint, width: Int) =
        StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
}
