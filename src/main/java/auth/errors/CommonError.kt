package auth.errors

/**
 * An error of an auth screen as the screen handles it: shown as its strategy says when the
 * screen can show it, else left to the caller.
 */
abstract class CommonError(val throwable: Throwable) {

    /**
     * Shows the error; fallback runs when it can't be shown.
     */
    abstract fun handle(fallback: () -> Unit)

    /**
     * Shows the error; onRetry runs when it is not shown to the user (an error skipped by its
     * strategy, or one that can't be shown), so the caller can try again.
     */
    abstract fun showInView(onRetry: () -> Unit)
}
