package app.error.model

import auth.errors.CommonError

/**
 * An error that no view can show; its caller decides.
 */
class UnhandledError(error: Throwable) : CommonError(error) {

    override fun handle(fallback: () -> Unit) = fallback()

    override fun showInView(onRetry: () -> Unit) = onRetry()
}
