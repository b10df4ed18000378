package drawables

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import utils.DensityUtils

/**
 * Window background of the app's alert dialogs: a white card with rounded corners, inset from
 * the screen edges.
 */
object DialogBackgrounds {
    fun create(context: Context): Drawable {
        val card = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = DensityUtils.dpToPx(12).toFloat()
        }
        return InsetDrawable(card, DensityUtils.dpToPx(16))
    }
}
