/*
 * Forwards the auth flow's analytics to AuthFlowController.send and keeps the controller's screen
 * stack and current screen across a saved instance state. saveState writes each stacked screen and
 * the current screen by enum name, and init reads them back with Screen.valueOf. The tracking
 * methods read or move the controller's currentScreen, and send prints that screen in every log
 * line. So calling startScreenEvent or switchToScreen before a send changes the screen that the
 * send reports.
 */
package app.interaction

import analytics.Analytics.AnalyticsEvent
import analytics.Screen
import android.content.Context
import android.os.Bundle
import presenter.ErrorDialogPresenter
import stats.NavigationParam

/**
 * State of the auth flow's analytics that lives as long as the flow.
 */
object AuthPreferences {

    /**
     * Sends screen's params (flow, channel, step, ...) to the analytics sink.
     */
    fun dispatch(screen: Screen, params: ArrayList<NavigationParam>) {
        AuthFlowController.send("params", screen.name, params)
    }

    object AuthPreferencesHolder {
        private const val KEY_SCREEN_STACK = "___VkAuthLib_ScreenStack___"
        private const val KEY_CURRENT_SCREEN = "___VkAuthLib_CurrentScreen___"

        /**
         * This is the AuthFlowController object itself, so the stack and current-screen changes
         * made here are the same state that navigate and reset use.
         */
        val flowController = AuthFlowController

        var appContext: Context? = null
            private set

        private val fieldsRegistry = ScreenFieldsRegistry()

        /**
         * Keeps the application context, tracks the activity that error dialogs show over, and
         * restores the screen stack saved by saveState.
         */
        fun init(context: Context, savedInstanceState: Bundle?) {
            // Only the application context is kept, so appContext never holds the activity passed
            // in.
            appContext = context.applicationContext
            ErrorDialogPresenter.track(context)
            // With no saved state, or no stack saved in it, init stops after keeping the context
            // and tracking the activity, and the controller's stack stays as it was.
            val saved = savedInstanceState?.getStringArrayList(KEY_SCREEN_STACK) ?: return
            flowController.screenStack.clear()
            // The stack is cleared first, so restored entries replace it rather than append. A
            // name that matches no Screen constant makes valueOf throw IllegalArgumentException.
            saved.mapTo(flowController.screenStack) { Screen.valueOf(it) }
            flowController.currentScreen = savedInstanceState.getString(KEY_CURRENT_SCREEN)?.let { Screen.valueOf(it) }
        }

        fun saveState(outState: Bundle) {
            outState.putStringArrayList(KEY_SCREEN_STACK, flowController.screenStack.mapTo(ArrayList()) { it.name })
            // A null current screen is stored as null, and init reads it back as no current
            // screen.
            outState.putString(KEY_CURRENT_SCREEN, flowController.currentScreen?.name)
        }

        fun trackScreenStart(screen: Screen?, previousScreen: Screen?) {
            flowController.send("screen_start", (screen ?: Screen.NOWHERE).name, null, "from ${previousScreen ?: Screen.NOWHERE}")
        }

        fun trackScreenEnd(screen: Screen?, previousScreen: Screen?) {
            flowController.send("screen_end", (screen ?: Screen.NOWHERE).name, null, "from ${previousScreen ?: Screen.NOWHERE}")
        }

        /**
         * Makes screen the current one and returns the screen it replaces.
         */
        fun startScreenEvent(source: Screen?, screen: Screen): Screen? {
            // For example, startScreenEvent(null, B) while A is current returns A. With a source S
            // it returns S whatever is current.
            val previous = source ?: flowController.currentScreen
            flowController.currentScreen = screen
            return previous
        }

        fun switchToScreen(origin: Screen?) {
            // A null origin leaves the current screen unchanged.
            if (origin != null) {
                flowController.currentScreen = origin
            }
        }

        fun trackScreenSwitch(elementInfo: AnalyticsEvent?, targetScreen: Screen, fields: ArrayList<Any>?) {
            flowController.send("switch", targetScreen.name, null, "by ${elementInfo?.name} fields=${fields.orEmpty()}")
        }

        fun trackScreen(screen: Screen?, previousScreen: Screen?, fields: ArrayList<Any>?, animated: Boolean) {
            val target = screen ?: Screen.NOWHERE
            // The log line carries fieldsRegistry's result for this pair of screens and these
            // fields.
            val collected = fieldsRegistry.collectFields(screen, previousScreen, fields)
            flowController.send("show", target.name, null, "from ${previousScreen ?: Screen.NOWHERE} animated=$animated fields=$collected")
        }
    }
}
