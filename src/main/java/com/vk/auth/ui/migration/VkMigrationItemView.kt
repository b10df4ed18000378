/*
 * Shows an icon next to a text line, laid out as a vertically centred row. Both start from the
 * view's vk_drawable and vk_text XML attributes and can be replaced later through setDrawable and
 * setText.
 */
package com.vk.auth.ui.migration

import com.vk.auth.ui.R

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class VkMigrationItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val iconView: ImageView
    private val textView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.vk_migration_item, this, true)
        gravity = Gravity.CENTER_VERTICAL

        iconView = findViewById(R.id.icon)
        textView = findViewById(R.id.text)

        // The attributes come from the styleable and the default style attribute. An attribute
        // that is missing yields null, which leaves the icon or the text empty.
        val array = context.obtainStyledAttributes(attrs, R.styleable.VkMigrationItemView, defStyleAttr, 0)
        val iconDrawable: Drawable?
        val text: CharSequence?

        try {
            iconDrawable = array.getDrawable(R.styleable.VkMigrationItemView_vk_drawable)
            text = array.getText(R.styleable.VkMigrationItemView_vk_text)
        } finally {
            // The array is recycled in finally, so it is released even if reading an attribute
            // throws.
            array.recycle()
        }

        iconView.setImageDrawable(iconDrawable)
        textView.text = text
    }

    fun setDrawable(resId: Int) {
        iconView.setImageResource(resId)
    }

    fun setText(text: String) {
        textView.text = text
    }

}
