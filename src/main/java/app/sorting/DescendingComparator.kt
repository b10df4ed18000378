/*
 * Reverse natural order: compare(1, 2) is positive, and reversed() returns AscendingComparator.
 */
package app.sorting

object DescendingComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)
    override fun reversed(): Comparator<Comparable<Any>> = AscendingComparator
}
