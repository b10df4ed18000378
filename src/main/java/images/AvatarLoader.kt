package images

import android.graphics.drawable.Drawable

/**
 * Loads a picture by its URL into its view, styled by [PreviewOptions].
 */
interface AvatarLoader {
    fun load(url: String?, options: PreviewOptions)

    enum class ScaleType {
        CENTER_CROP,
        CENTER_INSIDE
    }

    data class PreviewOptions(
        val cornerRadius: Float = 0f,
        val isNeedRoundBorder: Boolean = false,
        val drawableRes: Int = 0,
        val strokeColor: Int? = null,
        val strokeWidth: Int = 0,
        val placeHolder: Drawable? = null,
        val scaleType: ScaleType = ScaleType.CENTER_CROP
    )
}
