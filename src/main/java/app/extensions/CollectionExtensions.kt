/*
 * Collection helpers for comparing key sets, iterating while tolerating errors, joining into a
 * string with a per-thread reusable builder, removing by filter in place, and converting to an
 * ArrayList.
 */
package app.extensions

private val builderPool = object : ThreadLocal<StringBuilder>() {
    override fun initialValue() = StringBuilder()
}

inline fun <K, V> Map<K, V>.hasSameKeys(map: Map<K, *>): Boolean {
    // Equal sizes plus every key of this map present in the other means the key sets match; for
    // example {a, b} against {a, c} fails on b.
    if (size != map.size) return false

    for (entry in entries) {
        if (!map.containsKey(entry.key)) return false
    }

    return true
}

inline fun <T> Iterable<T>.forEachCatching(noinline onError: ((Throwable) -> Unit)?, block: (T) -> Unit) {
    for (item in this) {
        try {
            block(item)
        } catch (e: Throwable) {
            // A throwing item is reported, or silently skipped when onError is null, and iteration
            // goes on with the next item.
            onError?.invoke(e)
        }
    }
}

fun Collection<*>.joinToString(delimiter: String, transform: ((Any?) -> Any?)? = null): String {
    if (isEmpty()) return ""
    val iterator = iterator()

    val builder = builderPool.get()!!
    builder.setLength(0)

    while (iterator.hasNext()) {
        var item = iterator.next()
        if (transform != null)
            // A null result from transform keeps the original item.
            transform(item)?.let { item = it }

        when (item) {
            is Int -> builder.append(item.toInt())
            is Long -> builder.append(item.toLong())
            else -> builder.append(item)
        }
        builder.append(delimiter)
    }
    // Drops the trailing delimiter: [1, 2, 3] with ", " builds "1, 2, 3, " and cutting two
    // characters leaves "1, 2, 3".
    builder.setLength(builder.length - delimiter.length)
    return builder.toString()
}

fun <T> MutableCollection<T>.removeAllWhere(filter: (T) -> Boolean): Boolean {
    var removed = false
    val each = iterator()
    while (each.hasNext()) {
        if (filter(each.next())) {
            each.remove()
            removed = true
        }
    }

    return removed
}

inline fun <T> Collection<T>.toArrayList(): ArrayList<T> {
    // An existing ArrayList comes back as the same instance, so changes to the result change this
    // collection; anything else is copied.
    return this as? ArrayList<T> ?: ArrayList(this)
}
