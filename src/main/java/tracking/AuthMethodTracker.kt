package tracking

import app.interaction.AuthFlowController

/** How the user chose to sign in. */
enum class AuthMethod {
    AUTH_WITHOUT_PASSWORD
}

/**
 * Sends the chosen sign-in method to the auth analytics sink.
 */
object AuthMethodTracker {
    fun track(method: AuthMethod) {
        AuthFlowController.send("auth_method", method.name, null)
    }
}
