/*
 * Base for the error strategies: each holds one ViewErrorInfo, and handle presents it and returns
 * which ErrorViewType resulted.
 */
package app.errors

import app.error.model.ViewErrorInfo
import app.auth.AuthViewProvider
import app.auth.InputErrorHandler
import app.error.view.ErrorViewType

abstract class ErrorStrategy(
    val error: ViewErrorInfo,
) {
    abstract fun handle(
        commonViewDelegate: AuthViewProvider,
        inputHandler: InputErrorHandler?,
    ): ErrorViewType
}
