/*
 * Shows nothing for the error: handle touches neither the delegate nor the input handler and just
 * returns SKIP.
 */
package app.errors

import app.error.model.ViewErrorInfo
import app.auth.AuthViewProvider
import app.auth.InputErrorHandler
import app.error.view.ErrorViewType

class SkipErrorStrategy(
    error: ViewErrorInfo
) : ErrorStrategy(error) {
    override fun handle(commonViewDelegate: AuthViewProvider, inputHandler: InputErrorHandler?): ErrorViewType {
        return ErrorViewType.SKIP
    }
}
