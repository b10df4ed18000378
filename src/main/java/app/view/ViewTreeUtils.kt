package app.view

import android.view.View
import android.view.ViewGroup

/**
 * Provides lazy child/descendant sequences over a [ViewGroup].
 */
object ViewTreeUtils {

    /** Lazily walks the immediate children of [parent]. */
    fun children(parent: ViewGroup): Sequence<View> = Sequence { childIterator(parent) }

    /** Lazily walks every descendant of [parent] (children, grandchildren, …). */
    fun descendants(parent: ViewGroup): Sequence<View> = Sequence {
        // recursively flatten the subtree of every child that is itself a group
        TreeIterator(children(parent).iterator()) { child ->
            (child as? ViewGroup)?.let { children(it) }?.iterator()
        }
    }

    /**
     * The returned iterator walks the live child list, so changes to the group made during
     * iteration show up in later calls.
     */
    fun childIterator(parent: ViewGroup): MutableIterator<View> = ViewChildIterator(parent)

    private class ViewChildIterator(private val parent: ViewGroup) : MutableIterator<View> {
        private var index = 0
        // childCount is read on every call, so children added or removed during the walk change
        // where it stops.
        override fun hasNext(): Boolean = index < parent.childCount
        override fun next(): View {
            val view = parent.getChildAt(index++) ?: throw IndexOutOfBoundsException()
            return view
        }
        override fun remove() {
            // Stepping the index back makes the next call return the child that slid into the
            // removed slot: after next() returns index 2, remove() deletes 2 and next() reads 2
            // again.
            parent.removeViewAt(--index)
        }
    }
}
