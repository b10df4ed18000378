package core

import app.auth.core.AuthListener

/**
 * A listener of the public auth library that is also told when the user cancels the auth.
 */
interface AuthCallback : AuthListener {
    fun onAuthCancelled() {
    }
}
