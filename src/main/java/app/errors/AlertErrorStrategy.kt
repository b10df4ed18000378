/*
 * Turns a ViewErrorInfo into an alert: handle takes the message from the error's own text when it
 * is an ApiViewError or ViewErrorDetails, or else uses the default message. It always pairs the
 * message with the default title, shows the result through the AuthViewProvider and reports ALERT.
 */
package app.errors

import app.error.info.ErrorInfo
import app.error.model.ApiViewError
import app.error.model.ViewErrorDetails
import app.error.model.ViewErrorInfo
import app.auth.AuthViewProvider
import app.auth.InputErrorHandler
import app.error.view.ErrorViewType

class AlertErrorStrategy(
    error: ViewErrorInfo,
    private val defaultTitle: String,
    private val defaultMessage: String,
) : ErrorStrategy(error) {
    override fun handle(commonViewDelegate: AuthViewProvider, inputHandler: InputErrorHandler?): ErrorViewType {
        // ApiViewError is tested first, so an error that is both types uses errorMessage, not
        // errorDescription.
        val alertErrorInfo = when (error) {
            is ApiViewError -> ErrorInfo.Alert(
                error.errorMessage,
                defaultTitle,
                error,
            )
            is ViewErrorDetails -> ErrorInfo.Alert(
                error.errorDescription,
                defaultTitle,
                error,
            )
            else -> ErrorInfo.Alert(
                defaultMessage,
                defaultTitle,
                error,
            )
        }

        commonViewDelegate.showAlert(alertErrorInfo)
        return ErrorViewType.ALERT
    }
}
