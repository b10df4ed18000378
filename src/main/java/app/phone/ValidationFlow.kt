/*
 * Records screen changes in the phone validation flow. Every event method goes through
 * trackScreen, which first shows VERIFICATION_ASK_NUMBER with a CAN_SKIP navigation param built
 * from skipAllowed, then runs that event's own action: opening an alert, logging, or removing a
 * screen from the stack. skipAllowed is mutable state read at each call, so its value at call time
 * is what gets sent.
 */
package app.phone

import analytics.Screen
import app.interaction.AuthFlowController
import app.interaction.AuthPreferences.AuthPreferencesHolder
import app.interaction.AuthRouter
import app.interaction.ViewFlags.boolToFlag
import app.navigation.NavigationParamProvider
import stats.NavigationParam

class ValidationFlow {

    internal var skipAllowed = false

    fun setSkipAllowed(value: Boolean) {
        skipAllowed = value
    }

    fun onUnlinkAlertClosed() {
        trackScreen({ AuthFlowController.screenStack.remove(Screen.ALERT_UNLINK_PHONE_NUMBER) }, null)
    }

    fun onValidationErrorOpened() {
        trackScreen(AuthRouter::trackAlertSomethingWentWrong, null)
    }

    fun onUnlinkAlertOpened() {
        trackScreen(AuthRouter::openUnlinkPhoneAlert, null)
    }

    fun onRevalidationOpened() {
        trackScreen(AuthRouter::openVerificationAskNumber, null)
    }

    fun onServiceLogout() {
        trackScreen(AuthRouter::trackServiceLogout, null)
    }

    fun onRevalidationClosed() {
        trackScreen({ AuthFlowController.screenStack.remove(Screen.VERIFICATION_ASK_NUMBER) }, null)
    }

    /**
     * When a screen is given, its tracking ends first. For example, onRevalidationClosed shows
     * VERIFICATION_ASK_NUMBER and then removes it from the screen stack.
     */
    fun trackScreen(openScreen: () -> Unit, screen: Screen?) {
        if (screen != null) {
            AuthPreferencesHolder.trackScreenEnd(screen, null)
        }
        AuthFlowController.showScreen(
            Screen.VERIFICATION_ASK_NUMBER,
            arrayListOf(SkipPromptProvider(skipAllowed).createParam())
        )

        openScreen()
    }

    /**
     * Wraps the skip flag as a CAN_SKIP navigation param; only the value changes between calls.
     */
    class SkipPromptProvider(val skipAllowed: Boolean) : NavigationParamProvider {
        override fun createParam(): NavigationParam {
            return NavigationParam(
                key = NavigationParam.NavigationParamKey.CAN_SKIP,
                cnsPath = "",
                type = "",
                value = skipAllowed.boolToFlag()
            )
        }
    }

    companion object {
        fun phoneVerificationSuccess() = AuthRouter.showPhoneVerificationSuccessAlert()

        fun unlinkPhoneSuccess() = AuthRouter.showUnlinkPhoneSuccessAlert()

        fun resetScreens() = AuthFlowController.reset()
    }
}
