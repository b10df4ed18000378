package app.phone

import app.interaction.AuthFlowController
import app.interaction.AuthRouter
import app.interaction.ViewFlags
import app.navigation.NavigationParamProvider
import app.screens.ItemRecord
import app.screens.ScreenRecord

/**
 * Tracks validation screens; every event enters VERIFICATION_ASK_NUMBER carrying the current skip
 * flag.
 */
class ValidationFlow {

    /**
     * Read each time a screen is tracked, so callers set it before the event they want it attached
     * to.
     */
    internal var skipAllowed = false

    fun setSkipAllowed(value: Boolean) {
        skipAllowed = value
    }

    fun onUnlinkAlertClosed() {
        trackScreen(AuthRouter::onProceedToAlertUnlinkPhoneClosed, null)
    }

    fun onValidationErrorOpened() {
        trackScreen(AuthRouter::onPhoneValidationErrorOpened, null)
    }

    fun onUnlinkAlertOpened() {
        trackScreen(AuthRouter::onProceedToAlertUnlinkPhoneOpened, null)
    }

    fun onRevalidationOpened() {
        trackScreen(AuthRouter::onProceedToPhoneRevalidationOpened, null)
    }

    fun onServiceLogout() {
        trackScreen(AuthRouter::onValidationServiceLogout, null)
    }

    fun onRevalidationClosed() {
        trackScreen(AuthRouter::onPhoneRevalidationClosed, null)
    }

    /**
     * The given screen is left before entering; every caller here passes null.
     */
    fun trackScreen(openScreen: () -> Unit, screen: ScreenRecord?) {
        if (screen != null) {
            AuthFlowController.leaveScreen(screen)
        }
        AuthFlowController.enterScreen(
            screenRecord = ScreenRecord.VERIFICATION_ASK_NUMBER,
            providers = arrayListOf(SkipPromptProvider(skipAllowed).createParam())
        )

        // The router callback runs only after the screen has been entered.
        openScreen()
    }

    /**
     * Turns the skip flag into the CAN_SKIP navigation parameter.
     */
    class SkipPromptProvider(val skipAllowed: Boolean) : NavigationParamProvider {
        override fun createParam(): ItemRecord {
            return ItemRecord(
                key = ItemRecord.NavigationParamKey.CAN_SKIP,
                cnsPath = "",
                type = "",
                value = ViewFlags.boolToFlag(skipAllowed)
            )
        }
    }

    companion object {
        fun phoneVerificationSuccess() = AuthRouter.showPhoneVerificationSuccessAlert()

        fun unlinkPhoneSuccess() = AuthRouter.showUnlinkPhoneSuccessAlert()

        /**
         * Resets the controller with both arguments null.
         */
        fun resetScreens() = AuthFlowController.reset(null, null)
    }
}
