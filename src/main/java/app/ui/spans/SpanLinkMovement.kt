/*
 * Adds a pressed state for PressableSpan to link movement. On touch down it finds the span under
 * the finger, marks it pressed and selects its text. Moving off that span releases it. Up and
 * every other action also release it and pass the event on to LinkMovementMethod. pressedSpan
 * holds the pressed span between events.
 */
package app.ui.spans

import android.text.Layout
import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

class SpanLinkMovement : LinkMovementMethod() {

    private var pressedSpan: PressableSpan? = null

    override fun onTouchEvent(textView: TextView, spannable: Spannable, event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_UP -> {
                pressedSpan?.pressed = false
                // The base class performs the click for the span under the up point, and
                // pressedSpan is cleared only after that call.
                super.onTouchEvent(textView, spannable, event)
                pressedSpan = null
                Selection.removeSelection(spannable)
                true
            }
            MotionEvent.ACTION_DOWN -> {
                // Turns view coordinates into layout coordinates by removing padding and adding
                // scroll. For example, a touch at x=50 with 10 px left padding and 20 px
                // horizontal scroll maps to layout x=60.
                val x = event.x.toInt() - textView.totalPaddingLeft + textView.scrollX
                val y = event.y.toInt() - textView.totalPaddingTop + textView.scrollY

                val layout: Layout = textView.layout
                val line = layout.getLineForVertical(y)
                val offset = layout.getOffsetForHorizontal(line, x.toFloat())
                // When spans overlap, only the first PressableSpan at the offset is taken. If
                // there is none, pressedSpan becomes null and nothing is pressed.
                pressedSpan = spannable.getSpans(offset, offset, PressableSpan::class.java).firstOrNull()

                pressedSpan?.let {
                    it.pressed = true
                    Selection.setSelection(spannable,
                        spannable.getSpanStart(it),
                        spannable.getSpanEnd(it)
                    )
                }
                // Reports the event as handled whether or not a span was hit.
                true
            }
            MotionEvent.ACTION_MOVE -> {
                val x = event.x.toInt() - textView.totalPaddingLeft + textView.scrollX
                val y = event.y.toInt() - textView.totalPaddingTop + textView.scrollY

                val layout: Layout = textView.layout
                val line = layout.getLineForVertical(y)
                val offset = layout.getOffsetForHorizontal(line, x.toFloat())
                // This local shadows the field, which is why the field is referred to as
                // this.pressedSpan below.
                val pressedSpan = spannable.getSpans(offset, offset, PressableSpan::class.java).firstOrNull()

                // Release the pressed span once the finger leaves it
                if (this.pressedSpan != null && pressedSpan != this.pressedSpan) {
                    // Once released, moving back onto the span does not press it again, because
                    // only ACTION_DOWN assigns pressedSpan.
                    this.pressedSpan?.pressed = false
                    this.pressedSpan = null
                    Selection.removeSelection(spannable)
                }
                true
            }
            else -> {
                // Any other action, such as cancel, releases the span the same way up does and
                // also goes through the base class.
                pressedSpan?.pressed = false
                super.onTouchEvent(textView, spannable, event)
                pressedSpan = null
                Selection.removeSelection(spannable)
                true
            }
        }
    }
}
