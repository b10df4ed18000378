/*
 * Sets TextView compound drawables, ties visibility to text content, and wraps a TextView as a
 * value observable.
 */
package app.extensions

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.binding.TextEvent
import app.binding.TextViewObservable
import app.binding.ViewValueObservable

private fun TextView.setDrawableEnds( start: Drawable?, end: Drawable? ) {
    // Relative placement puts start on the left in LTR layouts and on the right in RTL layouts.
    // Top and bottom are cleared.
    setCompoundDrawablesRelativeWithIntrinsicBounds(start,null,end,null)
}

internal fun TextView.setStartDrawable( drawable: Drawable? ) {
    setDrawableEnds(drawable,null)
}

internal fun TextView.setTextOrHide( text: CharSequence? ) {
    // Null or empty text hides the view with GONE and keeps the old text.
    if ( TextUtils.isEmpty(text)) {
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
        setText(text)
    }
}

internal inline fun TextView.toTextViewAccessor(): ViewValueObservable<TextEvent> = TextViewObservable(this)
