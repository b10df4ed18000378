/*
 * Tries to show an error against an input field and hands it to another strategy when that does
 * not happen.
 */
package app.errors

import app.error.info.ErrorInfo
import app.error.model.ApiViewError
import app.error.model.ViewErrorDetails
import app.error.model.ViewErrorInfo
import app.auth.AuthViewProvider
import app.auth.InputErrorHandler
import app.error.view.ErrorViewType

class InputErrorStrategy(
    error: ViewErrorInfo,
    private val reserveStrategy: ErrorStrategy,
    private val defaultMessage: String,
) : ErrorStrategy(error) {
    override fun handle(commonViewDelegate: AuthViewProvider, inputHandler: InputErrorHandler?): ErrorViewType {
        // A null inputHandler counts as not handled, and so does false from handleInputError. In
        // either case reserveStrategy runs with the same delegate and handler, and its result is
        // returned instead of INPUT.
        val isHandled = inputHandler?.handleInputError(
            ErrorInfo.Input(
                when (error) {
                    is ApiViewError -> error.errorMessage
                    is ViewErrorDetails -> error.errorDescription
                    else -> defaultMessage
                },
                error,
            )
        ) ?: false

        return if (isHandled) ErrorViewType.INPUT
        else reserveStrategy.handle(commonViewDelegate, inputHandler)
    }
}
