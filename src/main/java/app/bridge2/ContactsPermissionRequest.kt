package app.bridge2

import android.content.Intent
import android.provider.ContactsContract

class ContactsPermissionRequest(private val host: ContactsActionHandler) : () -> Unit {
    override fun invoke() {
        val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
        // The picked contact comes back to the host activity's onActivityResult under request code
        // 21.
        ContactsActionHandler.getActivity(host).startActivityForResult(intent, 21)
    }
}
