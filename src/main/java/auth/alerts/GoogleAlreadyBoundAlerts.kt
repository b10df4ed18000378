/*
 * Factory for the shared AuthAlert with this provider's tag and title string and the default text.
 */
package auth.alerts

import res.StringRes
import com.vk.auth.main.AuthRouter
import app.interaction.AuthRouter as AuthStats

abstract class GoogleAlreadyBoundAlerts {

    companion object {
        @JvmStatic
        fun create(router: AuthRouter): AuthAlert {
            return AuthAlert(
                router = router,
                tag = "GoogleVkIDAlreadyBound",
                titleRes = StringRes.TITLE_GOOGLE_ALREADY_BOUND,
                statEvents = object : AuthAlert.StatListener {
                    override fun track() {
                        AuthStats.trackGoogleNewNumber()
                    }
                }
            )
        }
    }
}
