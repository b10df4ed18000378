/*
 * Picks a contact in two stages. handle asks for the read-contacts permission and leaves the grant
 * to ContactsRequestLauncher and the refusal to ContactsDeniedHandler. onActivityResult then runs
 * two queries on the picked contact's URI, first for its id and display name, then for its phone
 * number by that id, and sends the name and number to the page.
 */
package handlers

import android.app.Activity
import android.content.Intent
import android.provider.ContactsContract
import androidx.fragment.app.Fragment
import app.bridge2.ActionHandler
import app.bridge2.ContactsDeniedHandler
import app.bridge2.ContactsRequestLauncher
import errors.ErrorCodes.ErrorCode
import jsbridge.ActionKind
import org.json.JSONObject
import permission.PermissionManager

/**
 * OPEN_CONTACTS: behind the contacts permission, the user picks a contact and the page gets its
 * name and phone number; a cancelled pick or a denied permission answers USER_DENIED.
 */
class ContactsHandler(private val fragment: Fragment) : ActionHandler() {
    override fun handle(value: String?) {
        val activity = fragment.activity ?: return
        PermissionManager.requestPermissions(
            activity,
            PermissionManager.getReadContactsPermissions(),
            0,
            0,
            ContactsRequestLauncher(this),
            ContactsDeniedHandler(this)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE) return
        val uri = data?.data
        // A cancelled pick, or a result without a URI, answers USER_DENIED before anything is
        // queried.
        if (resultCode != Activity.RESULT_OK || uri == null) {
            bridge?.sendError(ActionKind.OPEN_CONTACTS, ErrorCode.USER_DENIED)
            return
        }
        val resolver = getActivity(this).contentResolver
        var id: String? = null
        var name: String? = null
        // Only the first row is read. A null cursor or an empty one leaves id null.
        resolver.query(uri, arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) {
                id = it.getString(0)
                name = it.getString(1)
            }
        }
        // id is a var written inside the use lambda, so Kotlin can't smart-cast it. The copy into
        // a val lets contactId be used as non-null below. Without an id the phone can't be looked
        // up, so the page gets UNKNOWN_ERROR.
        val contactId = id
        if (contactId == null) {
            bridge?.sendError(ActionKind.OPEN_CONTACTS, ErrorCode.UNKNOWN_ERROR)
            return
        }
        var phone: String? = null
        // Only the first number is taken when the contact has several. With none, phone stays
        // null, and JSONObject.put with a null value drops the key, so the result holds only
        // "first_name". A null name drops that key the same way.
        resolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER),
            "${ContactsContract.CommonDataKinds.Phone.CONTACT_ID} = ?",
            arrayOf(contactId),
            null
        )?.use {
            if (it.moveToFirst()) phone = it.getString(0)
        }
        bridge?.sendResult(ActionKind.OPEN_CONTACTS, JSONObject().put("first_name", name).put("phone", phone))
    }

    companion object {
        /** The picker's request code, as ContactsPermissionRequest starts it. */
        const val REQUEST_CODE = 21

        /**
         * requireActivity throws IllegalStateException when the fragment is no longer attached to
         * an activity.
         */
        fun getActivity(host: ContactsHandler): Activity = host.fragment.requireActivity()
    }
}
