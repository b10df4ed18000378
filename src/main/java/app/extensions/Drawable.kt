/*
 * Applies a color filter tint to a drawable and returns that same drawable for chaining.
 */
package app.extensions

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable

internal fun Drawable.tint(color: Int, mode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN): Drawable {
    mutate()
    setColorFilter(PorterDuffColorFilter(color, mode))
    return this
}
