/*
 * Carries an API failure to the error view: the method and view type sit in the base class, and
 * the message, code, sub-code and optional description are built from an ApiException.
 */
package app.error.model

import api.ApiException
import app.error.view.ErrorViewType

/**
 * Only errorDescription is nullable, so every other field holds a value once the object is
 * constructed.
 */
class ApiViewError(
    method: String,
    viewType: ErrorViewType,
    val errorMessage: String,
    val errorCode: Int,
    val subErrorCode: Int,
    val errorDescription: String?,
) : ViewErrorInfo(method, viewType) {
    companion object {
        /**
         * Copies the exception field by field. A null viewType becomes ErrorViewType.CUSTOM,
         * and errorDescription may remain null.
         */
        fun fromApiException(apiException: ApiException) = ApiViewError(
            method = apiException.method,
            viewType = apiException.viewType ?: ErrorViewType.CUSTOM,
            errorMessage = apiException.errorMessage,
            errorCode = apiException.errorCode,
            subErrorCode = apiException.subErrorCode,
            errorDescription = apiException.errorDescription,
        )
    }
}
