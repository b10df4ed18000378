package app.util

/**
 * Returns a string containing the elements of this collection converted to a string using the specified [transform] function
 * and [delimiter] between each of them.
 */
fun Collection<*>.joinElements(delimiter: String, transform: ((Any?) -> Any?)? = null): String {
    return when {
        isNotEmpty() -> StringBuilder().apply {
            setLength(0) // ensure the builder is empty
            for (element in this@joinElements) {
                // A null transform result falls back to the untransformed element.
                val transformed = transform?.invoke(element) ?: element
                when (transformed) {
                    is Int -> append(transformed)
                    is Long -> append(transformed)
                    else -> append(transformed)
                }
                append(delimiter)
            }
            // Drops the delimiter added after the last element, e.g. [1, 2] with ", " gives "1,
            // 2".
            setLength(length - delimiter.length)
        }.toString()
        else -> ""
    }
}
