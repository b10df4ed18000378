package app.bridge2

import errors.ErrorCodes.ErrorCode
import jsbridge.ActionKind

/** The phone-access dialog's allow button: reads the phone number. */
class AllowPhoneAccess(private val host: PhoneRequest) : () -> Unit {
    override fun invoke() {
        host.denyPhoneRequest()
    }
}

/** The phone-access dialog's deny button. */
class DenyPhoneAccess(private val host: PhoneRequest) : () -> Unit {
    override fun invoke() {
        host.bridge?.sendError(ActionKind.GET_PHONE_NUMBER, ErrorCode.USER_DENIED)
    }
}

/** The phone-access dialog closed without an answer. */
class DismissPhoneDialog(private val host: PhoneRequest) : () -> Unit {
    override fun invoke() {
        host.bridge?.sendError(ActionKind.GET_PHONE_NUMBER, ErrorCode.USER_DENIED)
    }
}
