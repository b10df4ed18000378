/*
 * Factory for the shared AuthAlert that sets this provider's tag and title and leaves the text at
 * its default.
 */
package auth.alerts

import res.StringRes
import com.vk.auth.main.AuthRouter
import app.interaction.AuthRouter as AuthStats

abstract class YandexAlreadyBoundAlert {
    companion object {
        @JvmStatic
        fun create(router: AuthRouter): AuthAlert {
            return AuthAlert(
                router = router,
                tag = "YandexVkIDAlreadyBound",
                titleRes = StringRes.TITLE_YANDEX_ALREADY_BOUND,
                statEvents = object : AuthAlert.StatListener {
                    override fun track() {
                        AuthStats.trackYandexNewNumber()
                    }
                }
            )
        }
    }
}
