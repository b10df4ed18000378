package app.interaction

import analytics.Analytics.AnalyticsEvent
import analytics.Screen
import app.auth.core.AuthLib
import app.logging.AppLogger
import stats.NavigationParam

/**
 * The auth flow's screen stack and its analytics: every screen shown and every event tracked is
 * sent to the log sink.
 */
object AuthFlowController {

    val screenStack = ArrayList<Screen>()

    var currentScreen: Screen? = null

    /**
     * The flow is available while the auth library holds a flow, that is while its host runs.
     */
    fun isAvailable(): Boolean = try {
        AuthLib.getConfig()
        true
    } catch (e: IllegalStateException) {
        false
    }

    /**
     * Pushes targetScreen (over the top entry when replaceTop) and shows it. Fails when the flow
     * is not available.
     */
    fun navigate(
        targetScreen: Screen,
        context: ArrayList<NavigationParam>? = null,
        replaceTop: Boolean = false
    ): Boolean {
        if (!isAvailable()) {
            return false
        }
        if (replaceTop && screenStack.isNotEmpty()) {
            screenStack.removeAt(screenStack.lastIndex)
        }
        screenStack.add(targetScreen)
        showScreen(targetScreen, context)
        return true
    }

    fun showScreen(screen: Screen, context: ArrayList<NavigationParam>?) {
        currentScreen = screen
        send("screen", screen.name, context)
    }

    fun showSheet(screen: Screen, context: ArrayList<NavigationParam>?) {
        currentScreen = screen
        send("sheet", screen.name, context)
    }

    fun reset() {
        screenStack.clear()
        currentScreen = null
    }

    fun trackEvent(event: AnalyticsEvent, context: ArrayList<NavigationParam>? = null) {
        send("event", event.name, context)
    }

    fun sendEvent(event: AnalyticsEvent) = trackEvent(event)

    fun logSilentTokenExchange(token: String?, secret: String?, event: AnalyticsEvent) {
        // Only whether a token and a secret came is logged, never their values.
        send("event", event.name, null, "token=${!token.isNullOrEmpty()} secret=${!secret.isNullOrEmpty()}")
    }

    internal fun send(kind: String, name: String, context: List<NavigationParam>?, extra: String? = null) {
        val params = context?.joinToString(",") { "${it.key}=${it.value}" }.orEmpty()
        AppLogger.log("auth $kind $name on ${currentScreen ?: Screen.NOWHERE} [$params]${extra?.let { " $it" }.orEmpty()}")
    }
}
