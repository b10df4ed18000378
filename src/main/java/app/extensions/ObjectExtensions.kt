/*
 * Gives any object's simple class name and maps booleans to 1 or 0.
 */
package app.extensions

inline val Any.simpleClassName: String
    get() = javaClass.simpleName

inline fun Boolean.toInt() = if (this) 1 else 0
