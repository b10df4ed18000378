package app.vk.auth

import android.content.Context
import app.extensions.getThemeColor
import image.AvatarLoader.PreviewOptions
import res.R
import theme.placeholderOver

object ThemeStyleFactory {

    fun buildDefaultStyle(
        context: Context,
        avatarDrawableRes: Int = R.drawable.default_avatar,
        strokeColor: Int? = getThemeColor(context, R.attr.image_border_color)
    ): PreviewOptions {
        return PreviewOptions(
            isNeedRoundBorder = true,
            drawableRes = avatarDrawableRes,
            strokeColor = strokeColor,
            strokeWidth = ViewUtils.dpToPx(0.5f),
            placeHolder = placeholderOver(context, R.attr.image_placeholder)
        )
    }
}
