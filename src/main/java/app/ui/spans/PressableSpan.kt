/*
 * Clickable text span that draws one text and background color normally and another pair while its
 * pressed flag is set. The flag is set from outside, as SpanLinkMovement does.
 */
package app.ui.spans

import android.text.TextPaint
import android.text.style.ClickableSpan

abstract class PressableSpan(
    val textColor: Int,
    val pressedTextColor: Int,
    val pressedBgColor: Int,
    val bgColor: Int = 0
) : ClickableSpan() {
    var pressed: Boolean = false

    override fun updateDrawState(ds: TextPaint) {
        // super applies the default link styling first, and the color assignments below then
        // replace its text color.
        super.updateDrawState(ds)
        ds.color = if (pressed) pressedTextColor else textColor
        ds.bgColor = if (pressed) pressedBgColor else bgColor
    }
}
