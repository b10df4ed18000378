package app.auth

import app.error.info.ErrorInfo

/**
 * Shows an error under the screen's input; false when the screen has no place for it.
 */
interface InputErrorHandler {
    fun handleInputError(info: ErrorInfo.Input): Boolean
}
