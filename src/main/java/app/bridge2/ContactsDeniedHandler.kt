package app.bridge2

import app.bridge.ActionKind
import app.bridge.errors.ErrorCodes

class ContactsDeniedHandler(private val host: ContactsActionHandler) : (List<*>) -> Unit {
    override fun invoke(result: List<*>) {
        // With no bridge attached, the denial is dropped and nothing reaches the page.
        host.bridge?.let {
            it.respondError(ActionKind.OPEN_CONTACTS, ErrorCodes.ErrorCode.USER_DENIED)
        }
    }
}
