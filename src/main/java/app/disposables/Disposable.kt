package app.disposables

/**
 * Something running that can be finished once.
 */
interface Disposable {
    fun finish()

    fun isFinished(): Boolean
}
