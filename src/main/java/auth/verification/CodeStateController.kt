/*
 * Holds the current code-delivery state of the phone verification screen and turns each flow event
 * into a dispatch on AuthPreferences. Every event method goes through dispatch. Dispatch tags the
 * event with the flow type, the code channel derived from the current state and the auth step,
 * then invokes the given router function.
 */
package auth.verification

import analytics.Screen
import app.interaction.AuthPreferences
import app.interaction.AuthRouter
import app.solrerex.SolrerexPresenter
import auth.ui.AuthPresenter

class CodeStateController(
    initialCodeState: CodeState,
    presenter: AuthPresenter,
    private val info: FlowInfo
) {
    private var codeState: CodeState = initialCodeState
    /**
     * Makes dispatch report the call and SMS states as their SOLREREX channels.
     */
    private val useSolreRex: Boolean = presenter is SolrerexPresenter

    /**
     * This runs after codeState and useSolreRex are set, so the first event reports the initial
     * state.
     */
    init {
        dispatch(AuthRouter::openVerificationPhoneVerify)
    }

    fun getFlowType() : FlowParam {
        // AuthFirst and AuthSecond both map to AUTH. Dispatch tells them apart through the step
        // parameter.
        return when(info) {
            is FlowInfo.AuthFirst,
            is FlowInfo.AuthSecond -> AuthParams.AUTH
            is FlowInfo.Validation -> AuthParams.VALIDATION
            is FlowInfo.SignUp -> AuthParams.SIGN_UP
        }
    }

    // Idle states are not tracked
    fun setCodeState(codeState: CodeState) {
        // Skipping idle states keeps the last delivery channel, so events sent while idle still
        // report the channel of the preceding code.
        if (codeState !is CodeState.IdleCodeState) {
            this.codeState = codeState
        }
    }

    fun onVerificationContinueTap() {
        dispatch(AuthRouter::trackContinueVerificationTap)
    }

    fun onInputCodeInteraction() {
        dispatch(AuthRouter::trackInputCodeInteraction)
    }

    fun onNoAvailableFactors() {
        dispatch(AuthRouter::trackAlertNoAvailableFactors)
    }

    fun onResendSmsFailed() {
        dispatch(AuthRouter::trackResendSmsCodeFailed)
    }

    fun onResendRequested(anotherWay: Boolean) {
        if (anotherWay)
            dispatch(AuthRouter::trackVerifyByAnotherWayTap)
        else
            dispatch(AuthRouter::trackVerifyAgainTap)
    }

    fun onSelectAuthByPassword() {
        dispatch(AuthRouter::trackSelectAuthByPassword)
    }

    fun onVerificationSmsAlreadySent() {
        dispatch(AuthRouter::trackAlertSmsAlreadySent)
    }

    fun onSmsCodeDetected() {
        dispatch(AuthRouter::trackSmsCodeDetected)
    }

    fun onVerificationSuccess() {
        dispatch(AuthRouter::trackPhoneSuccessVerification)
    }

    fun dispatch(function: () -> Unit) {
        // Parameters go in a fixed order: flow, channel, step. CallMaskedCodeState falls into the
        // CallCodeState branch. FlashCallCodeState and an idle initial state fall through to SMS.
        AuthPreferences.dispatch(Screen.VERIFICATION_PHONE_VERIFY,
            arrayListOf(
                getFlowType().toParam(),
                when(codeState) {
                    is CodeState.AppCodeState -> CodeChannel.APP
                    is CodeState.EmailCodeState -> CodeChannel.EMAIL
                    is CodeState.SmsSentCodeState -> CodeChannel.SMS
                    is CodeState.CallCodeState -> if (useSolreRex) CodeChannel.CALL_SOLREREX else CodeChannel.CALL
                    is CodeState.SmsCodeState -> if (useSolreRex) CodeChannel.SMS_SOLREREX else CodeChannel.SMS
                    is CodeState.PushCodeState -> CodeChannel.PUSH
                    else -> CodeChannel.SMS
                }.toParam(),
                when(info) {
                    is FlowInfo.AuthFirst,
                    is FlowInfo.SignUp,
                    is FlowInfo.Validation -> AuthStep.FIRST
                    is FlowInfo.AuthSecond -> AuthStep.SECOND
                }.toParam()
            )
        )
        // The router function runs only after the event has been dispatched.
        function()
    }
}
