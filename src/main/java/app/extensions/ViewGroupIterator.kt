/*
 * Walks a ViewGroup's direct children by index, reading childCount on each hasNext, so children
 * added or removed mid-iteration shift what comes next; remove always throws.
 */
package app.extensions

import android.view.View
import android.view.ViewGroup

class ViewGroupIterator(private val group: ViewGroup) : MutableIterator<View> {

    private var index: Int = 0

    override fun next(): View {
        return group.getChildAt(index++)
    }

    override fun hasNext(): Boolean {
        return index < group.childCount
    }

    override fun remove() {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }
}
