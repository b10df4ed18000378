/*
 * Presents a ViewErrorInfo as a fullscreen error, choosing text the same way as the alert
 * strategy. The message is errorMessage for an ApiViewError, errorDescription for a
 * ViewErrorDetails, or else the default message, and the title is always the default title. handle
 * passes the built info to showFullscreen and returns FULLSCREEN.
 */
package app.errors

import app.error.info.ErrorInfo
import app.error.model.ApiViewError
import app.error.model.ViewErrorDetails
import app.error.model.ViewErrorInfo
import app.auth.AuthViewProvider
import app.auth.InputErrorHandler
import app.error.view.ErrorViewType

class FullscreenErrorStrategy(
    error: ViewErrorInfo,
    private val defaultTitle: String,
    private val defaultMessage: String,
) : ErrorStrategy(error) {
    override fun handle(commonViewDelegate: AuthViewProvider, inputHandler: InputErrorHandler?): ErrorViewType {
        val fullscreenErrorInfo = when (error) {
            is ApiViewError -> ErrorInfo.Fullscreen(
                error.errorMessage,
                defaultTitle,
                error,
            )
            is ViewErrorDetails -> ErrorInfo.Fullscreen(
                error.errorDescription,
                defaultTitle,
                error,
            )
            else -> ErrorInfo.Fullscreen(
                defaultMessage,
                defaultTitle,
                error,
            )
        }

        commonViewDelegate.showFullscreen(fullscreenErrorInfo)
        return ErrorViewType.FULLSCREEN
    }
}
