package app.font

import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView

enum class FontType(val style: Int) {
    REGULAR(Typeface.NORMAL)
}

/** Sets the font style and the text size in sp. */
fun TextView.setTextStyle(fontType: FontType, sizeSp: Float) {
    setTypeface(typeface, fontType.style)
    setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
}
