/*
 * Converts a nullable JSONArray into Kotlin collections. A null array gives null, and elements are
 * copied in index order.
 */
package app.extensions

import org.json.JSONArray

internal fun JSONArray?.toIntList(): ArrayList<Int>? {
    if (this == null) {
        return null
    }

    // getInt throws JSONException for an element that cannot be read as an int, so one bad element
    // fails the whole call.
    val receiver = mutableListOf<Int>().also { list -> repeat(length()) { i -> getInt(i).also { list.add(it) } } }
    val destination = ArrayList<Int>(receiver.size)
    return receiver.toCollection(destination)
}

internal fun JSONArray?.toStringArray(): Array<String>? {
    if (this == null) {
        return null
    }

    return Array(length()) { i -> getString(i) }
}

internal inline fun JSONArray?.toStringList(): ArrayList<String>? = this?.let {
        val receiver = mutableListOf<String>().apply {
            for ( i in 0 until it.length()) {
                // Each element becomes its toString form, so [1, "a"] gives "1" and "a".
                it.get(i)?.toString()?.let{ value ->
                    add( value )
                }
            }
        }
        val destination = ArrayList<String>()
        receiver.toCollection(destination)
    }
