package app.sheet.style

import app.sheet.BottomSheetFragment

/**
 * The app's usual sheet: cancelable, swipeable, fitted to its content.
 */
fun BottomSheetFragment.SheetDialogBuilder.applyDefaults(): BottomSheetFragment.SheetDialogBuilder =
    setCancelable(true)
        .setSwipeable(true)
        .setFullHeight(false)
