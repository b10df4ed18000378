/*
 * Builds the default avatar PreviewOptions: a round-bordered image with a 0.5 dp stroke floored to
 * whole pixels and the theme placeholder. The stroke colour comes from the theme unless the caller
 * passes one, or null.
 */
package app.vk.auth

import android.content.Context
import app.extensions.getThemeColor
import app.extensions.getThemeDrawable
import images.AvatarLoader.PreviewOptions
import res.R

object ThemeStyleFactory {

    fun buildDefaultStyle(
        context: Context,
        avatarDrawableRes: Int = R.drawable.default_avatar,
        strokeColor: Int? = context.getThemeColor(R.attr.image_border_color)
    ): PreviewOptions {
        return PreviewOptions(
            isNeedRoundBorder = true,
            drawableRes = avatarDrawableRes,
            strokeColor = strokeColor,
            strokeWidth = ViewUtils.dpToPx(0.5f),
            placeHolder = context.getThemeDrawable(R.attr.image_placeholder)
        )
    }
}
