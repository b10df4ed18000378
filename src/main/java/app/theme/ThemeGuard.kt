package app.theme

import android.view.ContextThemeWrapper
import app.extensions.findActivity
import app.resources.R
import app.sheet.BottomSheetFragment

// Returns the builder only when the hosting activity's theme defines the required attribute.
fun BottomSheetFragment.SheetDialogBuilder.requireThemedActivity(): BottomSheetFragment.SheetDialogBuilder {
    // A missing activity is treated the same as a theme lacking the attribute.
    val activity = context.findActivity()
    if (activity != null && ThemeCheck.hasThemeAttr(activity.theme)) {
        return this
    }

    // Otherwise the sheet is built on the app's auth theme.
    return BottomSheetFragment.SheetDialogBuilder(ContextThemeWrapper(context, R.style.VkAuth_Theme))
}
