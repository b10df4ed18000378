package app.vk.auth

import android.view.View

/**
 * Keeps a screen's content above the keyboard: while it shows, the view is padded by its height.
 */
class KeyboardObserver(private val view: View) : KeyboardInsetsTracker.KeyboardObserver {
    private val bottomPadding = view.paddingBottom

    override fun onKeyboardShown(height: Int) {
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottomPadding + height)
    }

    override fun onKeyboardHidden() {
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottomPadding)
    }
}
