package errors

import org.json.JSONException
import org.json.JSONObject

/**
 * The errors a bridge call can answer with. The page receives [ErrorCode.toJson] as the error data.
 */
object ErrorCodes {

    enum class ErrorCode(val code: Int, val reason: String) {
        UNKNOWN_ERROR(1, "Unknown error"),
        UNSUPPORTED_PLATFORM(2, "Unsupported platform"),
        MISSING_PARAMS(3, "Missing required params"),
        INVALID_PARAMS(4, "Invalid params"),
        USER_DENIED(5, "User denied"),
        ACCESS_DENIED(6, "Access denied"),
        NO_PERMISSIONS(7, "No device permissions");

        fun toJson(): JSONObject = JSONObject()
            .put("error_code", code)
            .put("error_reason", reason)

        /** The code as a throwable, for replies that take one. */
        fun toError(): BridgeError = BridgeError(this)
    }

    class BridgeError(val errorCode: ErrorCode) : Exception(errorCode.reason)

    /** A [BridgeError] keeps its code, bad JSON is INVALID_PARAMS, anything else UNKNOWN_ERROR. */
    fun fromThrowable(error: Throwable): ErrorCode = when (error) {
        is BridgeError -> error.errorCode
        is JSONException -> ErrorCode.INVALID_PARAMS
        else -> ErrorCode.UNKNOWN_ERROR
    }
}
