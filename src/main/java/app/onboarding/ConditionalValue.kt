/*
 * Holds two alternative values and picks one each time resolve runs, by calling the predicate
 * again.
 */
package app.onboarding

/**
 * Value which depends on some condition.
 */
class ConditionalValue(
    private val predicate: () -> Boolean,
    private val whenTrue: Any?,
    private val whenFalse: Any?
) {
    fun resolve(): Any? {
        return if (predicate()) {
            whenTrue
        } else {
            whenFalse
        }
    }
}
