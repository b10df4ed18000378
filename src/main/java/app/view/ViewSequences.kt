package app.view

import android.view.View
import android.view.ViewGroup

/**
 * Lazily yields a [View] and every descendant view beneath it.
 */
object ViewSequences {
    /**
     * The view itself always comes first; a view that is not a ViewGroup yields only itself.
     */
    fun viewSequence(view: View): Sequence<View> = sequence {
        yield(view)
        (view as? ViewGroup)?.let { group ->
            yieldAll(ViewTreeUtils.descendants(group))
        }
    }
}
