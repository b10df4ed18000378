/*
 * Shows one code-entry screen and passes user input to its presenter. The arguments set by
 * createBundle or createScreen are read in onCreate before the presenter is built, so the
 * presenter starts with this channel's code state, session and flags. onViewCreated binds the
 * header, buttons and code field, attaches the view, and then streams each typed code to the
 * presenter. The presenter pushes code states, errors, busy and continue flags back through the
 * VerificationView methods, and the lifecycle callbacks let it stop, restart and save its
 * countdown.
 */
package auth.verification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.TextEvent
import app.extensions.makeVisible
import app.extensions.setGone
import app.vk.auth.TextFormatters
import auth.R
import auth.code.CodeButtonsView
import auth.code.CodeHeaderBinder
import auth.code.CodeStateRenderer
import auth.codeinput.CodeFieldSwitcher
import auth.ui.BaseFragment
import com.vk.auth.ui.VkAuthErrorStatedEditText
import com.vk.auth.ui.VkLoadingButton
import com.vk.auth.verification.base.ui.VkCheckEditText
import io.reactivex.rxjava3.disposables.Disposable
import navigation.FlowScreen

/**
 * The code screen: a header naming the channel, the classic or per-digit code field, the countdown
 * with resend, continue, and "login by password". Its presenter checks the code.
 */
open class VerificationFragment<P : VerificationContract> : BaseFragment<P>(), VerificationView {

    /**
     * Set first by readArguments, then replaced on each showCodeState call from the presenter.
     */
    protected lateinit var codeState: CodeState
    protected var phoneMask: String = ""
    protected var phone: String = ""
    protected var session: String? = null
    private var codeType: Int = CODE_TYPE_SMS
    private var loginByPassword: Boolean = false

    private lateinit var headerBinder: CodeHeaderBinder
    private lateinit var buttonsView: CodeButtonsView
    private lateinit var fieldSwitcher: CodeFieldSwitcher
    private lateinit var stateRenderer: CodeStateRenderer
    private lateinit var codeEditText: VkAuthErrorStatedEditText
    private lateinit var errorView: TextView
    private lateinit var continueButton: VkLoadingButton
    private var inputDisposable: Disposable? = null

    /**
     * A missing text or phone becomes an empty string, a missing session stays null, and a missing
     * code type counts as SMS.
     */
    open fun readArguments() {
        val args = requireArguments()
        phoneMask = args.getString(ARG_TEXT).orEmpty()
        phone = args.getString(ARG_PHONE).orEmpty()
        session = args.getString(ARG_SESSION)
        codeType = args.getInt(ARG_CODE_TYPE, CODE_TYPE_SMS)
        loginByPassword = args.getBoolean(ARG_LOGIN_BY_PASSWORD)
        // A chain of states built from the server's answer may come with the arguments.
        codeState = args.getParcelable(ARG_CODE_STATE) ?: initialCodeState(codeType)
    }

    /**
     * createPresenter reads codeState, session, loginByPassword and the flow argument, so these
     * must be filled first; otherwise the lateinit codeState would be read while unset.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The presenter is created in super.onCreate and takes the state read here.
        readArguments()
        super.onCreate(savedInstanceState)
    }

    @Suppress("UNCHECKED_CAST")
    override fun createPresenter(savedInstanceState: Bundle?): P =
        VerificationPresenter(codeState, savedInstanceState, session, flowInfo(), loginByPassword) as P

    /**
     * Runs only after headerBinder, buttonsView and fieldSwitcher exist, because attaching makes
     * the presenter call showCodeState, setCode and setContinueEnabled at once.
     */
    open fun attachToPresenter() {
        getPresenter().attachVerificationView(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_verification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        codeEditText = view.findViewById(R.id.code_edit_text)
        errorView = view.findViewById(R.id.vkid_error)
        continueButton = view.findViewById(R.id.continue_btn)
        val codeCells: VkCheckEditText = view.findViewById(R.id.code_cells)
        // Only CODE_TYPE_CALL gets the call header; app and email codes are headed as SMS.
        val presenterInfo = if (codeType == CODE_TYPE_CALL) PresenterInfo.Call else PresenterInfo.Sms
        headerBinder = CodeHeaderBinder(view, phoneMask, "", presenterInfo, true)
        // The first callback always resends with anotherWay true, the second builds a listener for
        // either choice, and the third opens password login.
        buttonsView = CodeButtonsView(
            view.findViewById<ConstraintLayout>(R.id.verification_container),
            { getPresenter().onResendClicked(true) },
            { anotherWay -> View.OnClickListener { getPresenter().onResendClicked(anotherWay) } },
            { getPresenter().onLoginByPasswordClicked() },
            null
        )
        fieldSwitcher = CodeFieldSwitcher(codeEditText, errorView, codeCells)
        stateRenderer = CodeStateRenderer(fieldSwitcher)
        continueButton.setOnClickListener { getPresenter().onContinueClicked() }
        errorView.text = ""
        attachToPresenter()
        // Subscribed after attaching, so the first event finds the presenter holding this view. If
        // setCode makes the field emit, the presenter drops a code equal to the one it already
        // holds.
        inputDisposable = fieldSwitcher.observeInput().subscribe { event ->
            getPresenter().onCodeChanged((event as TextEvent).text.toString())
        }
    }

    override fun onResume() {
        super.onResume()
        getPresenter().onResume()
    }

    /**
     * The presenter stops its countdown before the fragment pauses, and onResume restarts it after
     * super.onResume.
     */
    override fun onPause() {
        getPresenter().onPause()
        super.onPause()
    }

    /**
     * The presenter writes its code state and typed code here; they return through
     * createPresenter's savedInstanceState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        getPresenter().saveState(outState)
    }

    /**
     * Stops feeding the presenter from the old field; the next onViewCreated subscribes again.
     */
    override fun onDestroyView() {
        inputDisposable?.dispose()
        super.onDestroyView()
    }

    /**
     * Called on attach, after each resend and on every countdown tick, so all three parts redraw
     * from one state.
     */
    override fun showCodeState(codeState: CodeState) {
        this.codeState = codeState
        headerBinder.bindCodeState(codeState)
        buttonsView.setCodeState(codeState)
        stateRenderer.setCodeState(codeState)
    }

    override fun setCode(code: String) {
        fieldSwitcher.setCode(code)
    }

    override fun showCodeError(message: String) {
        errorView.text = message
        errorView.makeVisible()
        codeEditText.setErrorState(true)
        buttonsView.setErrorState(true)
    }

    override fun clearCodeError() {
        errorView.text = ""
        // The error view is hidden only while fieldSwitcher reports isNewCodeActive; otherwise it
        // stays laid out with empty text.
        if (fieldSwitcher.isNewCodeActive) errorView.setGone()
        fieldSwitcher.clearOldError()
        buttonsView.setErrorState(false)
    }

    override fun setContinueEnabled(enabled: Boolean) {
        // A false value maps to resetButtons on buttonsView; continueButton itself is not touched
        // here.
        if (enabled) buttonsView.enableContinue() else buttonsView.resetButtons()
    }

    override fun showLoginByPassword() {
        buttonsView.showLoginByPassword()
    }

    /**
     * While a check or resend runs, continue shows loading and typing is blocked.
     */
    override fun setBusy(busy: Boolean) {
        continueButton.setLoading(busy)
        fieldSwitcher.setInputEnabled(!busy)
    }

    /**
     * Only "auth" and "validation" are matched. "sign_up", any other text and a missing flow all
     * give SignUp, and AuthSecond never comes from here.
     */
    protected open fun flowInfo(): FlowInfo = when (requireArguments().getString(ARG_FLOW)) {
        FLOW_AUTH -> FlowInfo.AuthFirst
        FLOW_VALIDATION -> FlowInfo.Validation
        else -> FlowInfo.SignUp
    }

    companion object {
        const val ARG_TEXT = "text"
        const val ARG_PHONE = "phone"
        const val ARG_SESSION = "session"
        const val ARG_CODE_TYPE = "codeType"
        const val ARG_CODE_STATE = "codeState"
        const val ARG_FLOW = "flow"
        const val ARG_LOGIN_BY_PASSWORD = "loginByPassword"

        const val CODE_TYPE_SMS = 0
        const val CODE_TYPE_CALL = 1
        const val CODE_TYPE_APP = 2
        const val CODE_TYPE_EMAIL = 3

        const val FLOW_AUTH = "auth"
        const val FLOW_VALIDATION = "validation"
        const val FLOW_SIGN_UP = "sign_up"

        /**
         * [text] is what the header shows for the phone, [session] the sid the code is checked
         * against, [codeType] how the code comes (SMS, call, app, email).
         */
        fun createBundle(
            text: String,
            phone: String,
            session: String?,
            codeType: Int,
            extra: Bundle.() -> Unit = {}
        ): Bundle = Bundle().apply {
            putString(ARG_TEXT, text)
            putString(ARG_PHONE, phone)
            putString(ARG_SESSION, session)
            putInt(ARG_CODE_TYPE, codeType)
            // Runs after the four standard puts, so it can add keys such as ARG_FLOW or
            // ARG_CODE_STATE, or overwrite those four.
            extra()
        }

        /** The code screen as the router opens it, over the screen that asked for the code. */
        fun createScreen(
            text: String,
            phone: String,
            session: String?,
            codeType: Int,
            extra: Bundle.() -> Unit = {}
        ): FlowScreen.Screen = FlowScreen.Screen(
            VerificationFragment<VerificationContract>(),
            "VERIFICATION",
            createBundle(text, phone, session, codeType, extra),
            clearBackStack = false
        ).setAddToBackStack(true)

        /**
         * The code screen for a phone the server has just sent a code to, in the given flow.
         */
        fun createScreen(
            phone: String,
            validation: CodeRequests.Validation,
            flow: String,
            extra: Bundle.() -> Unit = {}
        ): FlowScreen.Screen = createScreen(
            TextFormatters.formatPhone(phone),
            phone,
            validation.sid,
            if (validation.isCall) CODE_TYPE_CALL else CODE_TYPE_SMS
        ) {
            // The header gets the formatted phone while ARG_PHONE keeps the raw one. The flow is
            // put before the caller's extra block, so that block has the last word.
            putString(ARG_FLOW, flow)
            extra()
        }

        /**
         * Each state starts its clock now. A code type of 1 gives a call state, 2 an app state
         * with 6 passed in, 3 an email state, and 0 or any other value an SMS state.
         */
        fun initialCodeState(codeType: Int): CodeState {
            val now = System.currentTimeMillis()
            return when (codeType) {
                CODE_TYPE_CALL -> CodeState.CallCodeState(now)
                CODE_TYPE_APP -> CodeState.AppCodeState(now, 6)
                CODE_TYPE_EMAIL -> CodeState.EmailCodeState(now)
                else -> CodeState.SmsCodeState(now)
            }
        }
    }
}
