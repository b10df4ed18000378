package app.theme

import app.bridges.Checks
import app.extensions.findActivity
import app.sheet.BottomSheetFragment

object ThemeGuard {

    // Returns the builder only when the hosting activity's theme defines the required attribute.
    fun BottomSheetFragment.SheetDialogBuilder.requireThemedActivity(): BottomSheetFragment.SheetDialogBuilder {
        // A missing activity is treated the same as a theme lacking the attribute.
        val activity = context.findActivity()
        if (activity != null && ThemeCheck.hasThemeAttr(activity.theme)) {
            return this
        }

        Checks.themeBridge()
        Checks.uiBridge()
        throw NullPointerException()
    }
}
