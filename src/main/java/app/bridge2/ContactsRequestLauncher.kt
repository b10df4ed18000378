package app.bridge2

import app.async.AsyncRunner

class ContactsRequestLauncher(private val host: ContactsActionHandler) : () -> Unit {
    override fun invoke() {
        // Posts the contact picker launch to the main thread, whichever thread invokes this.
        AsyncRunner.runOnMainThread(action = ContactsPermissionRequest(host))
    }
}
