/*
 * Deferred action that, when invoked, forwards its stored screen, previous screen, fields and
 * animation flag to AuthPreferencesHolder.trackScreen.
 */
package app.interaction

import analytics.Screen

class ScreenTrackingAction(
    private val screen: Screen?,
    private val previousScreen: Screen?,
    private val fields: ArrayList<Any>?,
    private val animated: Boolean
) : () -> Unit {
    override fun invoke() {
        AuthPreferences.AuthPreferencesHolder.trackScreen(screen, previousScreen, fields, animated)
    }
}
