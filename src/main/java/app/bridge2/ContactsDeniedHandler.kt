/*
 * Ignores its list and, if the host has a bridge, replies USER_DENIED to the open-contacts action.
 */
package app.bridge2

import errors.ErrorCodes
import handlers.ContactsHandler
import jsbridge.ActionKind

class ContactsDeniedHandler(private val host: ContactsHandler) : (List<*>) -> Unit {
    override fun invoke(result: List<*>) {
        host.bridge?.let {
            it.sendError(ActionKind.OPEN_CONTACTS, ErrorCodes.ErrorCode.USER_DENIED)
        }
    }
}
