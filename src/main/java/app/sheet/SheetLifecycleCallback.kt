package app.sheet

import androidx.fragment.app.DialogFragment

/**
 * Entry of one shown sheet in ImageBinder.shared, added when the sheet is shown and removed when it hides.
 */
class SheetLifecycleCallback(val fragment: DialogFragment)
