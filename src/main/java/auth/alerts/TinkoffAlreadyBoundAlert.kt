/*
 * Factory that builds the shared AuthAlert with this provider's tag and title resource and keeps
 * the default text.
 */
package auth.alerts

import res.StringRes
import com.vk.auth.main.AuthRouter
import app.interaction.AuthRouter as AuthStats

abstract class TinkoffAlreadyBoundAlert {
    companion object {
        @JvmStatic
        fun create(router: AuthRouter): AuthAlert {
            return AuthAlert(
                router = router,
                tag = "TinkoffVkIDAlreadyBound",
                titleRes = StringRes.TITLE_TINKOFF_ALREADY_BOUND,
                statEvents = object : AuthAlert.StatListener {
                    override fun track() {
                        AuthStats.trackTinkoffNewNumber()
                    }
                }
            )
        }
    }
}
