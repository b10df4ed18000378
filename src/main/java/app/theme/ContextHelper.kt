package app.theme

import android.content.Context
import android.view.ContextThemeWrapper
import ru.ixtalin.app.R

/**
 * Gives a context the app's theme, so the auth views resolve their theme attributes in it.
 */
object ContextHelper {
    fun wrap(context: Context): Context = ContextThemeWrapper(context, R.style.AppTheme)
}
