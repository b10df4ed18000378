/*
 * Both paths let the strategy show the error, and the fallback passed to handle is never used.
 */
package app.error.model

import app.auth.AuthViewProvider
import app.auth.InputErrorHandler
import app.error.view.ErrorViewType
import app.errors.ErrorStrategy
import auth.errors.CommonError

/**
 * An error that the screen's view shows as strategy says.
 */
class HandledError(
    error: Throwable,
    private val viewDelegate: AuthViewProvider,
    private val inputHandler: InputErrorHandler?,
    val strategy: ErrorStrategy
) : CommonError(error) {

    override fun handle(fallback: () -> Unit) {
        strategy.handle(viewDelegate, inputHandler)
    }

    override fun showInView(onRetry: () -> Unit) {
        // Retries only when the strategy answers SKIP; any other type, such as ALERT, returns
        // without retrying.
        if (strategy.handle(viewDelegate, inputHandler) == ErrorViewType.SKIP) {
            onRetry()
        }
    }
}
