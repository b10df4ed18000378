/*
 * Applies caller-supplied layout changes when the keyboard shows or hides, with one listener per
 * view group. attach stores the listener by parent and registers it with KeyboardInsetsTracker. On
 * show, the change runs inside a 300 ms transition; on hide, running transitions end and the
 * change applies at once. detach unregisters the listener and drops it from the map.
 */
package app.auth.flow2

import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import app.vk.auth.KeyboardInsetsTracker
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

object ImeAnimationController {

    /**
     * Keyed by parent; attaching the same parent again replaces its map entry.
     */
    private val listeners = LinkedHashMap<ViewGroup, ImeListener>()

    class ImeListener(
        private val parent: ViewGroup,
        val withKeyboardConfig: (keyboardHeight: Int) -> Unit,
        val withoutKeyboardConfig: () -> Unit
    ) : KeyboardInsetsTracker.KeyboardObserver {

        override fun onKeyboardShown(keyboardHeight: Int) {
            // Animates the layout change caused by the keyboard appearing
            val transition = TransitionSet()
            transition.addTransition(ChangeBounds())
            transition.addTransition(Fade())
            transition.setInterpolator(DecelerateInterpolator())
            transition.setDuration(300L)
            // Must start before the config runs so that the bounds and visibility changes it makes
            // are captured and animated.
            TransitionManager.beginDelayedTransition(parent, transition)
            withKeyboardConfig.invoke(keyboardHeight)
            parent.requestLayout()
        }

        override fun onKeyboardHidden() {
            // Jumps any running show animation to its end so that the hide change is not applied
            // over a half-finished transition.
            TransitionManager.endTransitions(parent)
            withoutKeyboardConfig.invoke()
            parent.requestLayout()
        }
    }

    /**
     * Reapplies the config for the tracker's current state with no transition; a parent that was
     * never attached is ignored.
     */
    fun onKeyboardStateChanged(parent: ViewGroup) {
        if (KeyboardInsetsTracker.isKeyboardVisible()) {
            listeners[parent]?.withKeyboardConfig?.invoke(KeyboardInsetsTracker.getKeyboardHeight())
        } else {
            listeners[parent]?.withoutKeyboardConfig?.invoke()
        }
    }

    fun attach(parent: ViewGroup, withKeyboardConfig: ((keyboardHeight: Int) -> Unit), withoutKeyboardConfig: (() -> Unit)) {
        val listener = ImeListener(parent, withKeyboardConfig, withoutKeyboardConfig)
        listeners[parent] = listener
        KeyboardInsetsTracker.addObserver(listener)
    }

    fun detach(parent: ViewGroup) {
        // The tracker has to drop the listener too, or it would still get keyboard events after
        // detach.
        listeners[parent]?.let { listener ->
            KeyboardInsetsTracker.removeObserver(listener)
        }
        listeners.remove(parent)
    }
}
