/*
 * Finds the index of the first list element that a predicate accepts, and builds predicates that
 * match by equality.
 */
package app.list

object ListSearch {

    /**
     * A null value matches only null elements. Any other value matches elements equal to it, with
     * equals called on the element.
     */
    fun matchesValue(value: Any?): (Any?) -> Boolean {
        return { other ->
            if (other == null && value == null) true
            else (other != null && other == value)
        }
    }

    /**
     * Scans from index 0 and returns the first accepted index, or -1 when no element matches or
     * the list is empty.
     */
    fun indexOfFirst(list: List<Any?>, filter: (Any?) -> Boolean): Int {
        var i = 0
        val size = list.size
        while (i < size) {
            if (filter(list[i])) {
                return i
            }
            ++i
        }
        return -1
    }
}
