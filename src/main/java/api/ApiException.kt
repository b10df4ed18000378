/*
 * Turns an API error object into an exception that callers can inspect. fromJson reads the codes,
 * the message, the optional description and the view, and takes the method from the echoed request
 * params. It recurses into execute_errors, so each nested error becomes its own ApiException in
 * causes.
 */
package api

import app.error.view.ErrorViewType
import org.json.JSONObject

/**
 * An error object of the API. [causes] holds the errors of nested calls (execute_errors).
 */
class ApiException(
    val method: String,
    val errorCode: Int,
    val subErrorCode: Int,
    val errorMessage: String,
    val errorDescription: String?,
    val viewType: ErrorViewType?,
    val causes: List<ApiException>? = null,
) : Exception("$method: $errorCode $errorMessage") {

    /**
     * True only when both codes match; ERROR_AUTH with any other subcode gives false.
     */
    val isTokenExpired: Boolean
        get() = errorCode == ERROR_AUTH && subErrorCode == SUBCODE_TOKEN_EXPIRED

    fun hasCauses(): Boolean = !causes.isNullOrEmpty()

    fun hasAlternativeText(): Boolean = !errorDescription.isNullOrBlank()

    fun getAlternativeText(): String = errorDescription.orEmpty()

    companion object {
        const val ERROR_AUTH = 5
        const val SUBCODE_TOKEN_EXPIRED = 1117

        /**
         * Reads an API error object; the method comes from its echoed request_params.
         */
        fun fromJson(json: JSONObject): ApiException {
            // Stays empty when request_params is absent or has no method entry. If several entries
            // have the key method, the last one wins.
            var method = ""
            val requestParams = json.optJSONArray("request_params")
            if (requestParams != null) {
                for (i in 0 until requestParams.length()) {
                    val param = requestParams.getJSONObject(i)
                    if (param.optString("key") == "method") {
                        method = param.optString("value")
                    }
                }
            }
            // An absent view reads as an empty string, which matches no enum name, so viewType
            // ends up null.
            val view = json.optString("view").uppercase()
            // Each nested error goes through this same method. With no execute_errors key, causes
            // stays null and hasCauses is false.
            val nested = json.optJSONArray("execute_errors")?.let { errors ->
                (0 until errors.length()).map { fromJson(errors.getJSONObject(it)) }
            }
            return ApiException(
                method = method,
                errorCode = json.optInt("error_code"),
                subErrorCode = json.optInt("error_subcode"),
                errorMessage = json.optString("error_msg"),
                errorDescription = if (json.has("error_text")) json.getString("error_text") else null,
                viewType = ErrorViewType.values().firstOrNull { it.name == view },
                causes = nested,
            )
        }
    }
}
