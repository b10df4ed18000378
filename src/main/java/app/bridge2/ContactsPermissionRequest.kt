/*
 * Starts the system contact picker from the host's activity, and the pick comes back under
 * ContactsHandler.REQUEST_CODE.
 */
package app.bridge2

import android.content.Intent
import android.provider.ContactsContract
import handlers.ContactsHandler

class ContactsPermissionRequest(private val host: ContactsHandler) : () -> Unit {
    override fun invoke() {
        val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
        ContactsHandler.getActivity(host).startActivityForResult(intent, ContactsHandler.REQUEST_CODE)
    }
}
