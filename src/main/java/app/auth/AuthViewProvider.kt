package app.auth

import app.error.info.ErrorInfo

/**
 * Shows the errors of an auth screen.
 */
interface AuthViewProvider {
    fun showAlert(info: ErrorInfo.Alert)

    fun showFullscreen(info: ErrorInfo.Fullscreen)
}
