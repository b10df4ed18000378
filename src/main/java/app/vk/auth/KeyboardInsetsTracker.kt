/*
 * Keeps the last bottom inset in a process-wide singleton and notifies registered observers when
 * it changes. Any inset above 100 dp counts as a visible keyboard. Observers are kept in a set, so
 * adding the same one twice registers it once.
 */
package app.vk.auth

import android.graphics.Rect
import utils.DensityUtils

// Центральный трекер видимости клавиатуры через инсеты
object KeyboardInsetsTracker {
    private val minKeyboardHeight = DensityUtils.dpToPx(100)
    private var lastInsetBottom = 0
    private val observers = mutableSetOf<KeyboardObserver>()

    fun isKeyboardVisible(): Boolean = lastInsetBottom > minKeyboardHeight

    fun onInsetsChanged(insets: Rect) {
        val insetBottom = insets.bottom
        // Equal values are dropped, but a change from 300 to 320 px fires onKeyboardShown again.
        if (insetBottom == lastInsetBottom) return
        lastInsetBottom = insetBottom

        if (insetBottom > minKeyboardHeight) {
            observers.forEach {
                it.onKeyboardShown(insetBottom)
            }
        } else {
            observers.forEach { it.onKeyboardHidden() }
        }
    }

    fun addObserver(observer: KeyboardObserver) {
        observers += observer
    }

    fun removeObserver(observer: KeyboardObserver) {
        observers -= observer
    }

    fun getKeyboardHeight(): Int {
        // Until a nonzero inset arrives, this returns the 100 dp minimum.
        return if (lastInsetBottom != 0) lastInsetBottom else minKeyboardHeight
    }

    interface KeyboardObserver {
        fun onKeyboardShown(height: Int)
        fun onKeyboardHidden()
    }
}
