package auth.signup.password

import app.auth.core.AuthType
import app.interaction.AuthFlowController

/**
 * The sign-up steps' analytics, sent to the auth flow's log sink beside its screens and events.
 */
object SignUpStats {
    /**
     * The flow came with saved credentials for [login]; [passwordUsed] tells whether a saved
     * password came with them. The login itself is not sent.
     */
    fun onCredentialsChecked(login: String, passwordUsed: Boolean) =
        AuthFlowController.send("credentials_checked", if (passwordUsed) "with_password" else "without_password", null)

    /** The step of [screenType] is done. */
    fun onScreenSuccess(screenType: AuthType.ScreenType?) =
        AuthFlowController.send("screen_success", screenType?.name.orEmpty(), null)
}
