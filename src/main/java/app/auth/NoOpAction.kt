package app.auth

/**
 * Single shared instance of a no-argument function whose invoke does nothing.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {
        //ignore
    }
}
