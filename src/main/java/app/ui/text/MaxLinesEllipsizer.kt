/*
 * Cuts text to fit a TextView's line limit and width, ending the last visible line with an
 * ellipsis and an optional suffix. A span-aware helper is tried first. Otherwise StaticLayout
 * measures the text and the suffix, the lines before the last visible one are kept, and that line
 * is shortened to leave room for the suffix.
 */
package app.ui.text

import spans.EllipsizeSpans
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextUtils
import android.widget.TextView

internal class MaxLinesEllipsizer(val textView: TextView) {
    var text: CharSequence = ""
    var suffix: CharSequence = ""
    var width = 0
    var showAll = false
    var collapsed = false
    var spanAware = false
    
    fun buildEllipsized(width: Int, maxLines: Int = textView.getMaxLines()): CharSequence {
        this.width = width
        // Turns off the view's own ellipsizing, because the returned text is already truncated.
        textView.setEllipsize(null)
        if (this.text.length == 0) {
            return this.text
        }
        if (spanAware) {
            val spans = EllipsizeSpans
            val paint = textView.getPaint()
            val ellipsized = spans.ellipsize(paint, width, maxLines, text, suffix)
            // If the span helper returns null, the code falls through to the layout-based path.
            if (ellipsized != null) {
                return ellipsized
            }
        }
        val whole = this.text
        val availableWidth =
            Math.max(0, width - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight())
        var suffixWidth = 0f
        if (!TextUtils.isEmpty(suffix)) {
            suffixWidth =
                StaticLayout(suffix, 0, suffix.length, textView.paint, availableWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false).getLineWidth(0)
        }
        val layout =
            StaticLayout(whole, 0, whole.length, textView.getPaint(), availableWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
        val maxLine = Math.min(layout.getLineCount(), maxLines)
        // This is the start of the last shown line. For example, with 5 laid-out lines and
        // maxLines 3, it is line index 2.
        val startPos = layout.getLineStart(maxLine - 1)
        // От начала последней видимой строки до первого символа '\n'
        var firstEnterSymbolPos = startPos
        // Stops at the first newline or at the end of the text, so text after that newline is
        // dropped from the tail.
        while (firstEnterSymbolPos >= 0 && firstEnterSymbolPos < whole.length) {
            if (whole[firstEnterSymbolPos] == '\n') {
                break
            }
            firstEnterSymbolPos++
        }
        val hasMore = maxLines < layout.getLineCount() || showAll
        if (!hasMore) {
            return whole
        }
        // When collapsed and there is more text, only the suffix is returned.
        if (collapsed) {
            return suffix
        }
        // The last line gets the available width minus the suffix width, so the suffix still fits
        // beside it.
        val lastLine = TextUtils.ellipsize(whole.subSequence(startPos, firstEnterSymbolPos), textView.getPaint(), availableWidth - suffixWidth, TextUtils.TruncateAt.END)
        val hasMoreText = lastLine.length < whole.length - startPos || showAll || maxLines < layout.getLineCount()
        val sb = SpannableStringBuilder()
        sb.append(whole.toString(), 0, startPos)
        if (!TextUtils.isEmpty(lastLine)) {
            sb.append(lastLine.toString())
        }
        EllipsizeSpans.copySpans(whole, sb)
        if (!TextUtils.isEmpty(suffix) && hasMoreText) {
            sb.append(suffix)
        }
        return sb
    }
}
