/*
 * Reports the start and end of one fixed screen to AuthPreferencesHolder, passing activeEvent as
 * the previous screen.
 */
package app.interaction

import analytics.Screen

class OauthScreenTracker(
    val oauthEventScreen: Screen
) {
    var activeEvent: Screen? = null

    fun trackScreenStart() {
        AuthPreferences.AuthPreferencesHolder.trackScreenStart(
            screen = oauthEventScreen,
            previousScreen = activeEvent
        )
    }

    fun trackScreenEnd() {
        AuthPreferences.AuthPreferencesHolder.trackScreenEnd(
            screen = oauthEventScreen,
            previousScreen = activeEvent
        )
    }

    /**
     * Until this runs, both track methods pass null as the previous screen.
     */
    fun startScreenEvent() {
        activeEvent = AuthPreferences.AuthPreferencesHolder.startScreenEvent(
            source = null,
            screen = oauthEventScreen
        )
    }
}
