/*
 * Yields elements in pre-order, descending into each element's non-empty child iterator and
 * resuming the parent once that child runs out.
 */
package app.view

/**
 * Walks a tree depth first: each element, then the elements that its child iterator gives.
 */
class TreeIterator<T>(
    rootIterator: Iterator<T>,
    private val getChildIterator: (T) -> Iterator<T>?,
) : Iterator<T> {
    private val stack = ArrayList<Iterator<T>>()
    private var iterator: Iterator<T> = rootIterator

    override fun hasNext(): Boolean = iterator.hasNext()

    override fun next(): T {
        val item = iterator.next()
        val childIterator = getChildIterator(item)
        if (childIterator != null && childIterator.hasNext()) {
            stack.add(iterator)
            iterator = childIterator
        } else {
            // Pops every exhausted iterator, so hasNext on the current one answers for the whole
            // walk, even when a last leaf ends several levels at once.
            while (!iterator.hasNext() && stack.isNotEmpty()) {
                iterator = stack.removeAt(stack.lastIndex)
            }
        }
        return item
    }
}
