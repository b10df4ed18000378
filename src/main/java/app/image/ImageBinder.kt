package app.image

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import app.sheet.SheetLifecycleCallback

/**
 * Resolves theme colours and binds tinted images; also holds the registry of shown sheets.
 */
object ImageBinder {
    /** Callbacks of the sheets that are shown now. */
    val shared: MutableSet<SheetLifecycleCallback> = LinkedHashSet()

    /**
     * Colour of a theme attribute (R.attr) in the context's theme, or of a colour resource.
     * An attribute that the theme does not set gives 0.
     */
    fun resolveColor(context: Context, resId: Int): Int {
        if (context.resources.getResourceTypeName(resId) != "attr") {
            return ContextCompat.getColor(context, resId)
        }
        val value = TypedValue()
        if (!context.theme.resolveAttribute(resId, value, true)) return 0
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }

    fun bindTintedImage(image: ImageView, drawableRes: Int, tintAttr: Int) {
        image.setImageResource(drawableRes)
        ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(resolveColor(image.context, tintAttr)))
    }
}
