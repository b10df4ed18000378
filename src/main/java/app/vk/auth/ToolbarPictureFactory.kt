package app.vk.auth

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * The picture the auth toolbars show: the app's own icon.
 */
object ToolbarPictureFactory {
    fun createToolbarPicture(context: Context): Drawable =
        context.applicationInfo.loadIcon(context.packageManager)
}
