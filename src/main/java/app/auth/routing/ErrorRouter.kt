package app.auth.routing

import app.error.model.ApiViewError
import app.error.model.ViewErrorDetails
import app.error.routing.ErrorRouting
import tracking.ElementsTracker.ErrorEvent

/**
 * Routes an error event to the appropriate handler based on the error details.
 */
class ErrorRouter(
    private val internalErrorHandler: ErrorHandler? = null,
    private val timeoutHandler: ErrorHandler? = null,
    private val networkHandler: ErrorHandler? = null,
    private val serverErrorHandler: ErrorHandler? = null,
    private val limitHandler: ErrorHandler? = null,
    private val authCheckHandler: ErrorHandler? = null,
    private val rateLimitHandler: ErrorHandler? = null,
    private val codeHandler: ErrorHandler? = null
) : ErrorRouting {

    /**
     * Functional interface for handling specific error types.
     */
    fun interface ErrorHandler {
        fun handle(data: ErrorEvent)
    }

    /**
     * Routes an error event to the appropriate handler based on error details.
     *
     * @param data The error event to route
     * @return True if a handler received the event, false otherwise
     */
    override fun route(data: ErrorEvent): Boolean {
        // Only ApiViewError and ViewErrorDetails are routed; any other error type returns false
        // without calling a handler.
        val err = data.errorInfo

        // Route based on API error code
        return if (err is ApiViewError) {
            // Each known code maps to exactly one handler; an unlisted code returns false. Both
            // "need_authcheck" and "invalid_client" below go to the same authCheckHandler.
            when (err.errorCode) {
                100 -> dispatchTo(internalErrorHandler, data)
                104 -> dispatchTo(serverErrorHandler, data)
                106 -> dispatchTo(rateLimitHandler, data)
                1110 -> dispatchTo(limitHandler, data)
                1004 -> dispatchTo(networkHandler, data)
                1000 -> dispatchTo(timeoutHandler, data)
                15 -> dispatchTo(codeHandler, data)
                else -> false
            }
        } else if (err is ViewErrorDetails) {
            // Route based on view-level error details
            when (err.error) {
                "need_authcheck" -> dispatchTo(authCheckHandler, data)
                "invalid_client" -> dispatchTo(authCheckHandler, data)
                else -> false
            }
        } else false
    }

    /**
     * Dispatches an error event to a handler if the handler is not null.
     *
     * @param handler The handler to dispatch to (may be null)
     * @param data The error event to pass to the handler
     * @return True if the handler was dispatched (handler is not null), false otherwise
     */
    private fun dispatchTo(handler: ErrorHandler?, data: ErrorEvent): Boolean {
        // True means only that a handler existed and was called; a known error whose handler was
        // not supplied returns false, just like an unknown one.
        if (handler != null) {
            handler.handle(data)
            return true
        }
        return false
    }
}
