package app.bridge2

import errors.ErrorCodes
import jsbridge.ActionKind

/**
 * The answer to the email-access dialog: allowed reads the email, anything else is USER_DENIED.
 */
class EmailRequestCallback(private val host: EmailAccessHandler) : (Boolean) -> Unit {
    override fun invoke(allowed: Boolean) {
        if (allowed) {
            host.showEmailRationale()
        } else {
            host.bridge?.sendError(ActionKind.GET_EMAIL, ErrorCodes.ErrorCode.USER_DENIED)
        }
    }
}
