/*
 * Factory for the shared AuthAlert with this provider's tag and title string, using the default
 * body text.
 */
package auth.alerts

import res.StringRes
import com.vk.auth.main.AuthRouter
import app.interaction.AuthRouter as AuthStats

abstract class SberAlreadyBoundAlert {
    companion object {
        @JvmStatic
        fun create(router: AuthRouter): AuthAlert {
            return AuthAlert(
                router = router,
                tag = "SberVkIDAlreadyBound",
                titleRes = StringRes.TITLE_SBER_ALREADY_BOUND,
                statEvents = object : AuthAlert.StatListener {
                    override fun track() {
                        AuthStats.trackSberNewNumber()
                    }
                }
            )
        }
    }
}
