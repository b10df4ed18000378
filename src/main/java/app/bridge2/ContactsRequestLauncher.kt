/*
 * Posts ContactsPermissionRequest to AsyncRunner's UI-thread runner so the picker launch happens
 * there.
 */
package app.bridge2

import handlers.ContactsHandler
import threading.AsyncRunner

class ContactsRequestLauncher(private val host: ContactsHandler) : () -> Unit {
    override fun invoke() {
        AsyncRunner.runOnUiThread(ContactsPermissionRequest(host))
    }
}
