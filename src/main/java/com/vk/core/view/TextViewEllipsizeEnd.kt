package com.vk.core.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view whose text ends in an ellipsis where it is cut, after which a suffix may follow.
 */
class TextViewEllipsizeEnd @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        ellipsize = TextUtils.TruncateAt.END
    }

    /** Shows text, and suffix after it when given; singleLine keeps it to one line. */
    fun setTextWithSuffix(text: CharSequence?, suffix: CharSequence?, singleLine: Boolean) {
        setSingleLine(singleLine)
        this.text = if (suffix == null) text else TextUtils.concat(text, suffix)
    }
}
