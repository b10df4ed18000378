/*
 * Drives the sign-up password screen. It binds the password, repeat and strength-bar views and
 * forwards every edit to PasswordSignUpPresenter through text watchers. The presenter pushes back
 * errors, strength results and the continue button's enabled state through the PasswordSignUpView
 * methods. The strong-password flag picks the layout: with it, only the password field and
 * strength bar show; without it, the repeat field shows and the bar is hidden. Views and listeners
 * must be set up in onViewCreated before attachView runs, and all of them are removed again in
 * onDestroyView.
 */
package auth.signup.password

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import analytics.Screen
import app.binding.TextEvent
import app.results.ErrorResult
import app.extensions.getThemeColor
import app.extensions.makeVisible
import app.extensions.setGone
import app.extensions.setThrottledClick
import app.extensions.toTextViewAccessor
import app.interaction.AuthStepType
import app.interaction.InteractionTracker
import app.interaction.TextChangeWatcher
import app.interaction.ViewFlags
import app.vk.auth.KeyboardInsetsTracker
import app.vk.auth.KeyboardObserver
import app.vk.auth.KeyboardShowAction
import app.vk.auth.ViewUtils
import auth.R
import auth.ui.BaseFragment
import com.vk.auth.enterpassword.VkEnterPasswordProgressBarView
import com.vk.auth.ui.VkAuthPasswordView
import io.reactivex.rxjava3.core.Observable

// Password sign-up fragment with validation and repeat password handling
open class PasswordSignUpFragment : BaseFragment<PasswordSignUpPresenter>(), PasswordSignUpView {
    /**
     * These views are bound in onViewCreated; touching any of them earlier, for example through
     * getInputStates, throws because they are lateinit.
     */
    lateinit var rootContainer: View
    lateinit var titleView: TextView
    lateinit var subtitleView: TextView
    lateinit var errorView: TextView
    lateinit var passwordSmartTextInputLayout: VkAuthPasswordView
    lateinit var repeatPasswordSmartTextInputLayout: VkAuthPasswordView
    lateinit var passwordView: EditText
    lateinit var repeatPasswordView: EditText
    lateinit var enterPasswordProgressBarView: VkEnterPasswordProgressBarView
    /**
     * The observer is kept so onDestroyView can remove the same instance from
     * KeyboardInsetsTracker; it stays null until onViewCreated runs.
     */
    private var keyboardListener: KeyboardObserver? = null
    private lateinit var scrollingKeyboardObserver: KeyboardShowAction

    override fun getAuthType(): Screen = registrationScreen

    /**
     * The screen is read from isAdditionalSignUp, which onCreate sets from the arguments, so a
     * call before onCreate reports REGISTRATION_PASSWORD.
     */
    private val registrationScreen: Screen
        get() = if (isAdditionalSignUp) Screen.REGISTRATION_PASSWORD_ADD else Screen.REGISTRATION_PASSWORD

    /**
     * Each lambda reads its field's flag when it is invoked, not when the list is built, so
     * callers get the state at that moment.
     */
    fun getInputStates(): List<Pair<AuthStepType.ElementId, () -> Any?>> {
        return listOf(
            AuthStepType.ElementId.PASSWORD to { with(ViewFlags) { passwordView.viewFlag() } },
            AuthStepType.ElementId.PASSWORD_VERIFY to { with(ViewFlags) { repeatPasswordView.viewFlag() } }
        )
    }

    /**
     * The presenter calls this. In strong mode the button follows the server's acceptability
     * result; otherwise it follows whether the typed password is blank.
     */
    override fun setSubmitEnabled(enabled: Boolean) {
        val button = getContinueButton()
        if (button != null) {
            button.isEnabled = enabled
        }
    }

    override fun showError(errorText: String) {
        errorView.text = errorText
        errorView.makeVisible()
    }

    /**
     * This drives the same continue button as setSubmitEnabled, so whichever call comes last
     * decides its state.
     */
    override fun setLoading(loading: Boolean) {
        getContinueButton()?.isEnabled = !loading
    }

    override fun getPasswordChanges(): Observable<TextEvent> {
        return passwordView.toTextViewAccessor()
    }

    /**
     * Resets the strength bar to its idle hint: text formatted with the presenter's minimum length
     * (8 when no policy is set), the secondary text color and progress 0. The presenter calls this
     * when the password field is emptied.
     */
    override fun updateMinLengthHint() {
        val text = resources.getString(R.string.error_required_disabled_button, getPresenter().getMinPasswordLength())
        val hintColor = requireContext().getThemeColor(R.attr.attrTextSecondary)
        enterPasswordProgressBarView.setText(text)
        enterPasswordProgressBarView.setTextColor(hintColor)
        enterPasswordProgressBarView.setProgress(0)
    }

    override fun showPasswordCheck(result: ErrorResult) {
        // The server's strength value goes straight to setProgress, while the message color shows
        // whether the password was accepted.
        val color = if (result.isAcceptable) ACCEPTED_COLOR else REJECTED_COLOR
        enterPasswordProgressBarView.setText(result.message)
        enterPasswordProgressBarView.setTextColor(color)
        enterPasswordProgressBarView.setProgress(result.strength)
    }

    /**
     * setText fires the text watchers, so the presenter's setPassword and setRepeatedPassword run
     * again with these same values.
     */
    override fun setPasswords(password: String, repeat: String) {
        passwordView.setText(password)
        repeatPasswordView.setText(repeat)
    }

    /**
     * Showing or hiding the password also applies to the repeat field, and the next listener does
     * the reverse, so both fields stay in the same mode.
     */
    private val passwordVisibilityListener: (Boolean) -> Unit = {
        repeatPasswordSmartTextInputLayout.setPasswordTransformationEnabled(it)
    }

    private val repeatPasswordVisibilityListener: (Boolean) -> Unit = {
        passwordSmartTextInputLayout.setPasswordTransformationEnabled(it)
    }

    /**
     * Pushes each edit into the presenter, which stores it and updates the continue button;
     * strength checks arrive separately through getPasswordChanges.
     */
    private val passwordTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
        override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

        override fun afterTextChanged(editable: Editable) {
            getPresenter().setPassword(editable.toString())
        }
    }

    private val repeatPasswordTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
        override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

        override fun afterTextChanged(editable: Editable) {
            getPresenter().setRepeatedPassword(editable.toString())
        }
    }

    /**
     * A second watcher on each field reports edits to InteractionTracker under that field's
     * element id.
     */
    private val passwordInputState = TextChangeWatcher(AuthStepType.ElementId.PASSWORD, InteractionTracker)
    private val repeatPasswordInputState = TextChangeWatcher(AuthStepType.ElementId.PASSWORD_VERIFY, InteractionTracker)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflateWithScroll(inflater, container, R.layout.fragment_auth_password_sign_up)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootContainer = view.findViewById(R.id.vk_enter_password_container)
        titleView = view.findViewById(R.id.title)
        subtitleView = view.findViewById(R.id.subtitle)
        errorView = view.findViewById(R.id.error)
        passwordSmartTextInputLayout = view.findViewById(R.id.password_smart_layout)
        repeatPasswordSmartTextInputLayout = view.findViewById(R.id.repeat_password_smart_layout)
        passwordView = view.findViewById(R.id.vk_password)
        repeatPasswordView = view.findViewById(R.id.vk_repeat_password)

        passwordSmartTextInputLayout.addVisibilityListener(passwordVisibilityListener)
        repeatPasswordSmartTextInputLayout.addVisibilityListener(repeatPasswordVisibilityListener)
        passwordView.setBackgroundResource(R.drawable.vk_button_medium_secondary)
        repeatPasswordView.setBackgroundResource(R.drawable.vk_button_medium_secondary)

        // The watchers are registered before attachView, so the presenter's setPasswords call
        // flows back into its own setters.
        passwordView.addTextChangedListener(passwordTextWatcher)
        passwordView.addTextChangedListener(passwordInputState)
        repeatPasswordView.addTextChangedListener(repeatPasswordTextWatcher)
        repeatPasswordView.addTextChangedListener(repeatPasswordInputState)

        enterPasswordProgressBarView = view.findViewById(R.id.progress_bar)
        // This runs before the strong-mode branch below, so the bar already holds the hint even if
        // it ends up hidden.
        updateMinLengthHint()

        getContinueButton()?.setThrottledClick { getPresenter().submit() }

        // The keyboard opens only on first creation; after a recreation it is not forced open
        // again.
        if (savedInstanceState == null) {
            ViewUtils.showKeyboard(passwordView)
        }

        // Attaching must follow view binding and listener registration: the presenter fills the
        // fields, may subscribe to password changes, and disables the continue button.
        getPresenter().attachView(this)

        if (getPresenter().isStrongPasswordEnabled()) {
            repeatPasswordSmartTextInputLayout.setGone()
            enterPasswordProgressBarView.makeVisible()
        } else {
            repeatPasswordSmartTextInputLayout.makeVisible()
            enterPasswordProgressBarView.setGone()
        }

        val observer = KeyboardObserver(rootContainer)
        KeyboardInsetsTracker.addObserver(observer)
        // The observer is stored so onDestroyView can unregister it.
        keyboardListener = observer

        // Keeps the confirm button visible when the keyboard opens
        scrollingKeyboardObserver = KeyboardShowAction(nestedScrollView) {
            // Scrolls to the button's bottom edge; nothing happens when there is no continue
            // button.
            getContinueButton()?.let { button ->
                nestedScrollView?.scrollTo(0, button.bottom)
            }
        }
        KeyboardInsetsTracker.addObserver(scrollingKeyboardObserver)
    }

    override fun onDestroyView() {
        // The presenter is torn down first, which disposes any pending strength request; then each
        // listener added in onViewCreated is removed.
        getPresenter().onDestroy()
        passwordSmartTextInputLayout.removeVisibilityListener(passwordVisibilityListener)
        repeatPasswordSmartTextInputLayout.removeVisibilityListener(repeatPasswordVisibilityListener)
        passwordView.removeTextChangedListener(passwordTextWatcher)
        passwordView.removeTextChangedListener(passwordInputState)
        repeatPasswordView.removeTextChangedListener(repeatPasswordTextWatcher)
        repeatPasswordView.removeTextChangedListener(repeatPasswordInputState)
        KeyboardInsetsTracker.removeObserver(scrollingKeyboardObserver)
        keyboardListener?.let { KeyboardInsetsTracker.removeObserver(it) }
        super.onDestroyView()
    }

    override fun createPresenter(bundle: Bundle?): PasswordSignUpPresenter {
        return PasswordSignUpPresenter()
    }

    private var isAdditionalSignUp: Boolean = false

    companion object {
        private const val ACCEPTED_COLOR = 0xFF4BB34B.toInt()
        private const val REJECTED_COLOR = 0xFFE64646.toInt()

        /**
         * The fragment's arguments must come from here, since onCreate reads isAdditionalSignUp
         * with a non-null assertion and throws when arguments are missing.
         */
        fun createArguments(isAdditionalSignUp: Boolean): Bundle {
            val bundle = Bundle()
            bundle.putBoolean("isAdditionalSignUp", isAdditionalSignUp)
            return bundle
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val arguments = arguments
        // The flag is set before super.onCreate, so it is already in place for anything the base
        // class does during creation.
        isAdditionalSignUp = arguments!!.getBoolean("isAdditionalSignUp")
        super.onCreate(savedInstanceState)
    }
}
