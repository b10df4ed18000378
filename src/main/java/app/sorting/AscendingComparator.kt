/*
 * Natural-order comparator: compare(1, 2) is negative, and reversed() returns
 * DescendingComparator.
 */
package app.sorting

object AscendingComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)
    override fun reversed(): Comparator<Comparable<Any>> = DescendingComparator
}
