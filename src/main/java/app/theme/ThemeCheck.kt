/*
 * Tells whether a theme defines the auth theme marker attribute, resolving into one shared
 * TypedValue.
 */
package app.theme

import android.content.res.Resources
import android.util.TypedValue
import app.resources.R

object ThemeCheck {

    val sharedValue = TypedValue()

    fun hasThemeAttr(theme: Resources.Theme): Boolean {
        return theme.resolveAttribute(R.attr.authThemeMarker, sharedValue, true)
    }
}
