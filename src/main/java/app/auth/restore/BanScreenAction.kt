/*
 * Hands a Ban close result's ban info to a listener; any other result fails the cast.
 */
package app.auth.restore

import app.auth.core.AuthListener
import browser.CloseResult

class BanScreenAction(private val closeData: CloseResult) : (AuthListener) -> Unit {
    override fun invoke(listener: AuthListener) {
        listener.onAuthResult((closeData as CloseResult.Ban).banInfo)
    }
}
