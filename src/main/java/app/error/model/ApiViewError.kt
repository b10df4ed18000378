package app.error.model

import app.api.ApiException
import app.api.ErrorViewType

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
         * Copies the exception field by field. A null customViewType becomes ErrorViewType.CUSTOM,
         * and errorDescription may remain null.
         */
        fun fromApiException(apiException: ApiException) = ApiViewError(
            method = apiException.method,
            viewType = apiException.customViewType ?: ErrorViewType.CUSTOM,
            errorMessage = apiException.errorMessage,
            errorCode = apiException.errorCode,
            subErrorCode = apiException.subErrorCode,
            errorDescription = apiException.errorDescription,
        )
    }
}
