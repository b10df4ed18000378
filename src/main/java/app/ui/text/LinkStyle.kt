/*
 * A base for clickable text spans that holds a URL, a click listener and an optional color and
 * typeface. It applies the color and typeface to the text paint when the text is drawn. Subclasses
 * decide what click and long click do.
 */
package app.ui.text

import app.image.ImageBinder
import android.content.Context
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.CharacterStyle

abstract class LinkStyle(private val url: String?, private val clickListener: LinkClickListener) : CharacterStyle(), Cloneable {
    private var typeface: Typeface? = null
    private var color: Int? = null
    private val underlined = true
    fun getColor(): Int {
        // Throws if no color has been resolved yet, so call hasColor first, as updateDrawState
        // does.
        return color!!
    }

    fun getUrl(): String? {
        return url
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun updateDrawState(tp: TextPaint) {
        if (hasColor()) {
            tp.setColor(getColor())
        }
        if (typeface != null) {
            tp.setTypeface(typeface)
        }
    }

    fun resolveColor(context: Context?, color: Int) {
        // Stores the color that ImageBinder resolves from the given value. The context must not be
        // null.
        this.color = ImageBinder.resolveColor(context!!, color)
    }

    fun hasColor(): Boolean {
        return color != null
    }

    fun setTypeface(typeface: Typeface?) {
        this.typeface = typeface
    }

    fun getUnderlined(): Boolean {
        return underlined
    }

    abstract fun onLongClick(context: Context?)

    abstract fun onClick(context: Context?)

    fun getClickListener(): LinkClickListener {
        return clickListener
    }

    interface LinkClickListener {
        fun onLinkClick(url: String?)
    }
}
