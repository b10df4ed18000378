/*
 * Builds a padded, clickable row of a 24dp icon and a label in code. onlyImage and iconGravity
 * together set the row's gravity, and setting the text also sets the content description.
 */
package com.vk.auth.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.extensions.setVisibleOrGone
import utils.DensityUtils

/**
 * A sign-in service's button: its icon, and its text unless [onlyImage].
 */
class VkExternalServiceLoginButton(context: Context) : LinearLayout(context) {
    private val iconView = ImageView(context)
    private val textView = TextView(context)

    var icon: Drawable?
        get() = iconView.drawable
        set(value) = iconView.setImageDrawable(value)

    var text: CharSequence?
        get() = textView.text
        set(value) {
            textView.text = value
            contentDescription = value
        }

    /**
     * Hiding the label centres the icon; otherwise the content aligns by iconGravity and is
     * centred vertically.
     */
    var onlyImage: Boolean = false
        set(value) {
            field = value
            textView.setVisibleOrGone(!value)
            gravity = if (value) Gravity.CENTER else iconGravity or Gravity.CENTER_VERTICAL
        }

    /**
     * Reassigns onlyImage to itself so that its setter recomputes the gravity with the new value.
     */
    var iconGravity: Int = Gravity.START
        set(value) {
            field = value
            onlyImage = onlyImage
        }

    init {
        val padding = DensityUtils.dpToPx(10)
        setPadding(padding, padding, padding, padding)
        setBackgroundResource(DrawableRes.vk_oauth_button_background)
        addView(iconView, LayoutParams(DensityUtils.dpToPx(24), DensityUtils.dpToPx(24)))
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { marginStart = padding })
        isClickable = true
        // Runs the onlyImage setter once, since a property initializer does not invoke it; this
        // sets the starting label visibility and gravity.
        onlyImage = false
    }
}
