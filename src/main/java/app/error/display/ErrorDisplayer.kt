/*
 * Turns a ViewErrorInfo into ErrorDialogParams and shows them with ErrorDialogPresenter. The
 * error's concrete type decides the title, subtitle and message texts. Two dialog styles are
 * derived, one from the error's own viewType and one from the view the caller passes in.
 */
package app.error.display

import app.error.model.ApiViewError
import app.error.model.ViewErrorDetails
import app.error.model.ViewErrorInfo
import dialog.DialogStyle
import dialog.ErrorDialogParams
import analytics.Screen
import app.error.view.ErrorViewType
import presenter.ErrorDialogPresenter

object ErrorDisplayer {
    fun showError(
        apiError: ViewErrorInfo,
        actualView: ErrorViewType,
        source: Screen = Screen.NOWHERE
    ) {
        val title: String?
        val subtitle: String?
        val userMessage: String?
        val debugMessage: String?
        val errorCode: String?
        val errorSubCode: String?

        when (apiError) {
            is ApiViewError -> {
                // For example, "users.get" gives title "users" and subtitle "get". A method with
                // no dot gives subtitle "undefined", and any parts after the second are dropped.
                val methodParts = apiError.method.split(".")
                title = methodParts.getOrNull(0) ?: "undefined"
                subtitle = methodParts.getOrNull(1) ?: "undefined"
                userMessage = apiError.errorMessage
                debugMessage = apiError.errorDescription ?: "undefined"
                errorCode = apiError.errorCode.toString()
                errorSubCode = apiError.subErrorCode.toString()
            }
            is ViewErrorDetails -> {
                title = apiError.method
                subtitle = "undefined"
                userMessage = apiError.errorDescription
                debugMessage = apiError.error
                errorCode = null
                errorSubCode = null
            }
            else -> {
                title = apiError.method
                subtitle = "undefined"
                userMessage = null
                debugMessage = "undefined"
                errorCode = null
                errorSubCode = null
            }
        }

        // An INPUT view gets no message here; every other view gets the user message.
        val messageForOtherStyles = if (actualView == ErrorViewType.INPUT) null else userMessage

        // CUSTOM and SKIP fall back to ALERT. Both of these whens list every ErrorViewType, so a
        // new value needs a branch in each.
        val styleOnError =
            when (apiError.viewType) {
                ErrorViewType.INPUT -> DialogStyle.INPUT
                ErrorViewType.FULLSCREEN -> DialogStyle.FULLSCREEN
                ErrorViewType.ALERT -> DialogStyle.ALERT
                ErrorViewType.CUSTOM, ErrorViewType.SKIP -> DialogStyle.ALERT
            }


        // Derived from the caller's view rather than from the error; both styles go into the
        // params.
        val dialogStyleFromActual =
            when (actualView) {
                ErrorViewType.INPUT -> DialogStyle.INPUT
                ErrorViewType.FULLSCREEN -> DialogStyle.FULLSCREEN
                ErrorViewType.ALERT -> DialogStyle.ALERT
                ErrorViewType.CUSTOM, ErrorViewType.SKIP -> DialogStyle.ALERT
            }

        val errorParams =
            ErrorDialogParams(
                title = title,
                actualDialogStyle = dialogStyleFromActual,
                debugMessage = debugMessage,
                subtitleText = subtitle,
                dialogStyleOnError = styleOnError,
                userMessage = userMessage,
                messageForOtherStyles = messageForOtherStyles,
                errorCode = errorCode,
                errorSubCode = errorSubCode
            )

        ErrorDialogPresenter(source, errorParams).show()
    }
}
