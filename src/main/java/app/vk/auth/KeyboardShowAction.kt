/*
 * Posts the action to the view's queue whenever the keyboard shows, dropping any pending post
 * first. A null view runs nothing.
 */
package app.vk.auth

import android.view.View

// Выполняет действие, когда клавиатура показывается

class KeyboardShowAction(
    private val view: View?,
    private val action: () -> Unit
) : KeyboardInsetsTracker.KeyboardObserver {

    private val runnable = Runnable { action() }

    override fun onKeyboardShown(height: Int) {
        view?.removeCallbacks(runnable)
        view?.post(runnable)
    }

    override fun onKeyboardHidden() {
    }
}
