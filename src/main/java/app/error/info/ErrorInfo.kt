package app.error.info

import app.error.model.ViewErrorInfo

/**
 * An error as it is shown: in an alert, on a fullscreen sheet, or under an input field.
 */
sealed class ErrorInfo(val message: String, val error: ViewErrorInfo) {

    class Alert(message: String, val title: String, error: ViewErrorInfo) : ErrorInfo(message, error)

    class Fullscreen(message: String, val title: String, error: ViewErrorInfo) : ErrorInfo(message, error)

    class Input(message: String, error: ViewErrorInfo) : ErrorInfo(message, error)
}
