package functions

/**
 * Takes a value, which may be null.
 */
interface AuthConsumer<T> {
    fun accept(e: T?)
}
