/*
 * Holds the current code state and typed code, checks a code with the server and asks for a new
 * one. An attaching view gets the state, code and flags pushed to it, and later typing, clicks and
 * received codes call back in. A main-thread handler reruns onTick each second while the state is
 * timed, and moves to the next state and to Retry once time runs out. busy blocks a second check
 * while one runs.
 */
package auth.verification

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.auth.core.LoginScreen
import app.meta.MetaInfo
import app.verification.alert.PhoneAlertFragment
import auth.R
import auth.ui.AuthView
import auth.ui.BasePresenter
import navigation.FlowScreen

/**
 * Drives the code screen: keeps the code state and its countdown, takes the typed or received
 * code, checks it against the server for [session], and asks for a new code.
 */
open class VerificationPresenter(
    initialState: CodeState,
    savedInstanceState: Bundle?,
    protected val session: String?,
    private val info: FlowInfo = FlowInfo.SignUp,
    private val loginByPasswordAvailable: Boolean = false
) : BasePresenter(), VerificationContract {

    /**
     * A saved state wins over initialState, so recreation keeps the stored start time instead of
     * restarting the countdown.
     */
    var codeState: CodeState = savedInstanceState?.getParcelable(KEY_CODE_STATE) ?: initialState
        private set
    private var code: String = savedInstanceState?.getString(KEY_CODE).orEmpty()
    /**
     * Not saved, so a recreated presenter starts at Waiting even after the old code expired.
     */
    private var state: VerificationState = VerificationState.Waiting
    private var busy = false
    /**
     * Makes the first input interaction reach analytics only once per presenter.
     */
    private var inputTracked = false
    private var codeStateController: CodeStateController? = null
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            onTick()
        }
    }

    /** Starts the screen's analytics for this code state once. */
    fun initController() {
        if (codeStateController == null) {
            codeStateController = CodeStateController(codeState, this, info)
        }
    }

    protected val controller: CodeStateController
        get() {
            initController()
            return codeStateController!!
        }

    private val view: VerificationView?
        get() = getView() as VerificationView?

    override fun attachAuthView(view: AuthView) {
        attachVerificationView(view as VerificationView)
    }

    /**
     * Pushes the stored state, restored code and flags to a fresh view, then starts the countdown.
     * A restored non-blank code enables continue but isn't submitted here.
     */
    override fun attachVerificationView(view: VerificationView) {
        attachView(view)
        initController()
        view.showCodeState(codeState)
        if (code.isNotEmpty()) view.setCode(code)
        view.setContinueEnabled(code.isNotBlank())
        if (loginByPasswordAvailable) view.showLoginByPassword()
        scheduleTick()
    }

    fun setBusy(busy: Boolean) {
        this.busy = busy
        view?.setBusy(busy)
    }

    fun currentCode(): String = code

    fun currentState(): VerificationState = state

    /** The digits the current channel's code has; an idle state keeps the length of the one before. */
    open fun codeLength(): Int {
        val state = codeState
        // An idle state whose previous state's getIndex gives 4 yields 4; an idle state with no
        // previous state yields 0.
        return if (state is CodeState.IdleCodeState) state.getPreviousState()?.getIndex() ?: 0 else state.getIndex()
    }

    open fun isCodeComplete(): Boolean {
        val length = codeLength()
        // A length of 0 never completes, so nothing is auto-submitted. With length 4, "123" waits
        // and "1234" is submitted.
        return length > 0 && code.length == length
    }

    open fun permissionsAreGranted(): Boolean = true

    override fun onCodeChanged(code: String) {
        // A code equal to the current one changes nothing: errors stay and nothing is resubmitted.
        if (code == this.code) return
        this.code = code
        if (!inputTracked) {
            inputTracked = true
            controller.onInputCodeInteraction()
        }
        view?.clearCodeError()
        view?.setContinueEnabled(code.isNotBlank())
        // A full code is checked without a tap on continue; submitCode still stops it when busy or
        // expired.
        if (isCodeComplete()) submitCode()
    }

    /** Takes a code that came by itself (a call, an SMS) as if it were typed. */
    open fun useCode(code: String) {
        this.code = code
        view?.setCode(code)
        view?.setContinueEnabled(code.isNotBlank())
        // Unlike typing, this skips the busy and length checks and checks any non-blank code
        // unless the state is Retry.
        if (state !is VerificationState.Retry && code.isNotBlank()) checkCode(code)
    }

    override fun onContinueClicked() {
        controller.onVerificationContinueTap()
        submitCode()
    }

    private fun submitCode() {
        if (busy) return
        if (state is VerificationState.Retry) {
            onCodeExpired()
            return
        }
        checkCode(code)
    }

    /** The code can no longer be used: the user is told so and may ask for a new one. */
    open fun onCodeExpired() {
        view?.showCodeError(getAppContext().getString(R.string.vk_auth_code_expired))
    }

    private fun checkCode(code: String) {
        setBusy(true)
        // A null session is sent as an empty string. Both outcomes clear busy first, so the screen
        // is usable again.
        CodeRequests.checkCode(session.orEmpty(), code).subscribe({ sid ->
            setBusy(false)
            controller.onVerificationSuccess()
            onCodeConfirmed(sid, code)
        }, { error ->
            setBusy(false)
            view?.showCodeError(getAppContext().getString(R.string.vk_auth_wrong_code))
            onError(error)
        }).also { disposables.add(it) }
    }

    /**
     * The right code was entered: the flow goes on with the confirmed sid; a phone validation
     * shows its "phone verified" alert.
     */
    open fun onCodeConfirmed(sid: String, code: String) {
        // The second argument is true only in the sign-up flow, and only the validation flow opens
        // the phone-verified dialog.
        getSignUpStrategy().onPhoneConfirmed(sid, info == FlowInfo.SignUp)
        if (info == FlowInfo.Validation) getRouter().openDialogScreen(
            FlowScreen.Screen(PhoneAlertFragment(), "PHONE_ALERT", PhoneAlertFragment.createArguments(MetaInfo.PhoneVerified))
        )
    }

    override fun onResendClicked(anotherWay: Boolean) {
        controller.onResendRequested(anotherWay)
        setBusy(true)
        // On success the typed code is wiped, state returns to Waiting and the next code state
        // starts a new countdown; on failure the old state stays.
        CodeRequests.resendCode(session.orEmpty()).subscribe({
            setBusy(false)
            state = VerificationState.Waiting
            code = ""
            view?.setCode("")
            setCodeState(codeState.getOrCreateNext())
        }, { error ->
            setBusy(false)
            controller.onResendSmsFailed()
            onError(error)
        }).also { disposables.add(it) }
    }

    override fun onRestoreClicked() = onResendClicked(true)

    override fun onLoginByPasswordClicked() {
        controller.onSelectAuthByPassword()
        getRouter().openLoginScreen(LoginScreen.Arguments(false, ""))
    }

    private fun setCodeState(codeState: CodeState) {
        this.codeState = codeState
        controller.setCodeState(codeState)
        view?.showCodeState(codeState)
        scheduleTick()
    }

    /** Each second the countdown is shown again; when it ends the screen offers a new code. */
    private fun onTick() {
        // With startTime 10000 and duration 60000, ticks before 70000 only redraw; the first tick
        // at or after 70000 sets Retry and moves on. A duration of 0 or less never expires here.
        val state = codeState
        if (state is CodeState.TimedCodeState && state.duration > 0 &&
            System.currentTimeMillis() >= state.startTime + state.duration
        ) {
            this.state = VerificationState.Retry
            setCodeState(state.getOrCreateNext())
            return
        }
        view?.showCodeState(state)
        scheduleTick()
    }

    private fun scheduleTick() {
        // Removing first keeps at most one tick pending; a state that isn't timed gets none, which
        // ends the loop.
        handler.removeCallbacks(tick)
        if (codeState is CodeState.TimedCodeState) handler.postDelayed(tick, TICK_MILLIS)
    }

    override fun onVisibilityChanged(visible: Boolean) {
        // No ticks run while the screen is hidden. The first tick after it returns compares
        // against startTime, so the time that passed still counts.
        if (visible) scheduleTick() else handler.removeCallbacks(tick)
    }

    override fun onPause() {
        handler.removeCallbacks(tick)
    }

    override fun onResume() {
        scheduleTick()
    }

    override fun onDestroy() {
        handler.removeCallbacks(tick)
        super.onDestroy()
    }

    /**
     * The constructor reads these back from savedInstanceState under the same keys.
     */
    override fun saveState(outState: Bundle) {
        outState.putParcelable(KEY_CODE_STATE, codeState)
        outState.putString(KEY_CODE, code)
    }

    private companion object {
        const val KEY_CODE_STATE = "verification_code_state"
        const val KEY_CODE = "verification_code"
        const val TICK_MILLIS = 1000L
    }
}
