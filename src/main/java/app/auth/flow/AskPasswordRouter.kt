package app.auth.flow

/**
 * The host of the ask-password screen: it closes the screen and opens account recovery.
 */
interface AskPasswordRouter {
    fun finish()

    fun openRecoveryBrowser()

    fun onPasswordFlowFinished()
}
