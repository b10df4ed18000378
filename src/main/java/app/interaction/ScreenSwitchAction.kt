/*
 * Deferred action that switches the shared flow to a target screen and records the switch along
 * with its fields.
 */
package app.interaction

import analytics.Analytics.AnalyticsEvent
import analytics.Screen

class ScreenSwitchAction(
    private val targetScreen: Screen?,
    private val origin: Screen?,
    private val elementInfo: AnalyticsEvent?,
    private val fields: ArrayList<Any>?
) : () -> Unit {
    override fun invoke() {
        // Falls back to the current screen, then to NOWHERE, so tracking always gets a non-null
        // target.
        val t = targetScreen ?: AuthPreferences.AuthPreferencesHolder.flowController.currentScreen ?: Screen.NOWHERE
        AuthPreferences.AuthPreferencesHolder.apply {
            switchToScreen(origin)
            trackScreenSwitch(elementInfo, t, fields)
            flowController.currentScreen = t
        }
    }
}
