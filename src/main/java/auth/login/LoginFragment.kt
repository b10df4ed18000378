/*
 * Shows the login-and-password screen and forwards what the user does to LoginPresenter, which
 * answers through the LoginView methods here. Text typed in either field goes through a
 * TextWatcher into the presenter, which stores it and tells the fragment whether the continue
 * button may be enabled. Submit, forgot-password and OAuth taps go straight to the presenter.
 * onViewCreated finds the views and registers every listener before attaching the presenter as its
 * last step. A callback pair given to ImeAnimationController switches the layout between a large
 * and a small logo and hides or shows the OAuth row.
 */
package auth.login

import analytics.Analytics
import analytics.Screen
import android.animation.LayoutTransition
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.auth.flow2.ImeAnimationController
import app.extensions.makeVisible
import app.extensions.setGone
import app.interaction.InteractionTracker
import app.interaction.AuthStepType
import app.interaction.TextChangeWatcher
import app.interaction.ViewFlags.viewFlag
import app.vk.auth.ViewUtils as KeyboardUtils
import auth.R
import auth.ui.BaseAuthImageFragment
import com.vk.auth.ui.VkAuthIncorrectLoginView
import com.vk.auth.ui.VkAuthPasswordView
import com.vk.auth.ui.TalnoRelContainerView
import app.auth.di.AuthDependencies
import talnorel.AuthCallbacks as OAuthService

internal open class LoginFragment : BaseAuthImageFragment<LoginPresenter>(), LoginView {

    private lateinit var screenContainer: ConstraintLayout
    private lateinit var titleView: TextView
    private lateinit var loginPasswordContainer: ViewGroup
    private lateinit var loginEditText: EditText
    private lateinit var passEditText: EditText
    private lateinit var loginButton: View
    private lateinit var passwordContainer: VkAuthPasswordView
    private lateinit var oauthContainer: TalnoRelContainerView
    private lateinit var incorrectLoginView: VkAuthIncorrectLoginView
    /**
     * Read from the arguments in onCreate and false when the key is absent; it decides whether the
     * toolbar shows its navigation icon.
     */
    private var withCloseButton: Boolean = false

    /**
     * Lazy, so resources are read only on first use, which comes from the logo callbacks after the
     * fragment is attached.
     */
    private val smallImageSize by lazy { resources.getDimensionPixelSize(R.dimen.small_logo_size) }
    private val largeImageSize by lazy { resources.getDimensionPixelSize(R.dimen.large_logo_size) }

    /**
     * These watchers sit on the fields next to the presenter watchers and are removed with them in
     * onDestroyView; each carries its field's element id and tap event.
     */
    private val loginField = TextChangeWatcher(AuthStepType.ElementId.PHONE_NUMBER, InteractionTracker, Analytics.AnalyticsEvent.LOGIN_TAP)
    private val passwordField = TextChangeWatcher(AuthStepType.ElementId.PASSWORD, InteractionTracker, Analytics.AnalyticsEvent.PASSW_TAP)

    /**
     * Only afterTextChanged acts, so every finished edit reaches the presenter, including text set
     * by fillCredentials.
     */
    private val loginWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            getPresenter().setLogin(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Same as loginWatcher, for the password field.
     */
    private val passwordWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            getPresenter().setPassword(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * The two keys written here are read back in onCreate and onViewCreated, so the spelling must
     * stay in step.
     */
    companion object ArgsFactory {
        /**
         * Does nothing when args is null, so the new login then survives only in the fields and
         * not in a recreated view.
         */
        private fun saveArguments(args: Bundle?, withCloseButton: Boolean, login: String?) {
            args?.putBoolean("WITH_CLOSE_BUTTON", withCloseButton)
            args?.putString("LOGIN", login)
        }

        /**
         * The capacity of 2 matches the two entries put below.
         */
        fun createArguments(withCloseButton: Boolean, login: String): Bundle =
            Bundle(2).apply {
                putBoolean("WITH_CLOSE_BUTTON", withCloseButton)
                putString("LOGIN", login)
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflateView(inflater, container, R.layout.login_fragment)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun updateLogin(login: String) {
        // Writing LOGIN back into the arguments lets a recreated view start from the new login;
        // the empty password clears the password field.
        saveArguments(arguments, withCloseButton, login)
        toolbar?.setNavigationIconVisible(withCloseButton)
        fillCredentials(login = login, password = "")
    }

    override fun getAuthType(): Screen {
        return Screen.HAVE_ACCOUNT_CREDENTIALS
    }

    override fun setOauthVisible(visible: Boolean) {
        if (visible) {
            oauthContainer.makeVisible()
        } else {
            oauthContainer.setGone()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // nestedScrollView is nullable, so scrollToBottom and expandLogo reach it through safe
        // calls.
        nestedScrollView = view.findViewById(R.id.nested_scroll_view)
        screenContainer = view.findViewById(R.id.constraint_layout)
        titleView = view.findViewById(R.id.title)
        loginPasswordContainer = view.findViewById(R.id.login_password_container)
        loginEditText = view.findViewById(R.id.email_or_phone)
        passEditText = view.findViewById(R.id.vk_password)
        loginButton = view.findViewById(R.id.continue_btn)
        passwordContainer = view.findViewById(R.id.password_container)
        incorrectLoginView = view.findViewById(R.id.incorrect_login_view)
        // The reset link in the incorrect-login view leads to the same presenter call as the
        // forgot-password link.
        incorrectLoginView.setResetClickListener { getPresenter().onForgotPasswordClick() }
        oauthContainer = view.findViewById(R.id.oauth_container)
        // Autofill properties exist only from API 26 (O), so older devices skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            passEditText.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_AUTO
            passEditText.setAutofillHints("password")
        }
        AuthDependencies.onLoginScreenViewCreated()
        titleView.setGone()
        // The watchers are registered before fillCredentials below, so the login from the
        // arguments reaches the presenter through loginWatcher, and clearing the password field
        // sets the presenter's password to "".
        loginEditText.addTextChangedListener(loginWatcher)
        passEditText.addTextChangedListener(passwordWatcher)
        passEditText.setOnEditorActionListener { v, actionId, event ->
            onPasswordEditorAction(v, actionId, event)
        }
        loginEditText.addTextChangedListener(loginField)
        passEditText.addTextChangedListener(passwordField)
        loginButton.setOnClickListener(::onLoginClick)
        passwordContainer.setOnForgotClickListener(::onForgotPasswordClick, true)
        oauthContainer.setOAuthServiceClickListener { getPresenter().onServiceSelected(it) }
        // A missing LOGIN argument becomes "", which leaves the continue button disabled.
        val login = arguments?.getString("LOGIN") ?: ""
        toolbar?.setNavigationIconVisible(withCloseButton)
        fillCredentials(login, "")
        // as? gives null when the root is not a ViewGroup, and the CHANGING transition is then
        // skipped.
        val transitionContainer = view as? ViewGroup
        transitionContainer?.layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
        // expandLogo is passed as the withKeyboardConfig callback and collapseLogo as the
        // withoutKeyboardConfig callback.
        ImeAnimationController.attach(
            parent = view as ViewGroup,
            withKeyboardConfig = { expandLogo() },
            withoutKeyboardConfig = { collapseLogo() }
        )
        initViews()
        // Done last because bindView fills the fields from the presenter's state and sets the
        // OAuth list, both of which need the views found above.
        getPresenter().attachView(this)
    }

    /**
     * The cursor is placed at the end of each value. setText fires the watchers, so the
     * presenter's fields follow. Example: ("ann", null) puts the cursor at 3 and clears the
     * password, which pushes "" into the presenter.
     */
    override fun fillCredentials(login: String, password: String?) {
        loginEditText.setText(login)
        loginEditText.setSelection(login.length)
        if (password != null) {
            passEditText.setText(password)
            passEditText.setSelection(password.length)
        } else {
            passEditText.setText("")
        }
    }

    override fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(loginEditText)
    }

    /**
     * The lambdas read the fields when they are called, not when the list is built.
     */
    override fun getFormFields(): List<Pair<AuthStepType.ElementId, () -> String>> {
        return listOf(
            AuthStepType.ElementId.PHONE_NUMBER to { loginEditText.text.toString() },
            AuthStepType.ElementId.PASSWORD to { passEditText.viewFlag() }
        )
    }

    override fun setOAuthServices(services: List<OAuthService>) {
        oauthContainer.setOAuthServices(services)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ImeAnimationController.onKeyboardStateChanged(parent = view as ViewGroup)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so the flag is set before any view is created.
        withCloseButton = arguments?.getBoolean("WITH_CLOSE_BUTTON") ?: false
        super.onCreate(savedInstanceState)
    }

    override fun showIncorrectLogin() {
        incorrectLoginView.makeVisible()
    }

    /**
     * The parameter is inverted: true disables the OAuth row and both fields.
     */
    override fun setFieldsEnabled(disabled: Boolean) {
        val enabled = !disabled
        oauthContainer.setEnabled(enabled)
        loginEditText.setEnabled(enabled)
        passEditText.setEnabled(enabled)
    }

    /**
     * The presenter passes true when either field is blank, which disables the button.
     */
    override fun setLoginButtonEnabled(disabled: Boolean) {
        loginButton.setEnabled(!disabled)
    }

    /**
     * Removes all four listeners added in onViewCreated. The detach runs before
     * super.onDestroyView, while view is still set, because its non-null cast would throw on null.
     */
    override fun onDestroyView() {
        loginEditText.removeTextChangedListener(loginWatcher)
        passEditText.removeTextChangedListener(passwordWatcher)
        loginEditText.removeTextChangedListener(loginField)
        passEditText.removeTextChangedListener(passwordField)
        ImeAnimationController.detach(parent = view as ViewGroup)
        super.onDestroyView()
    }

    /**
     * The presenter is built with null params.
     */
    override fun createPresenter(savedInstanceState: Bundle?): LoginPresenter {
        AuthDependencies.onLoginPresenterCreated()
        return LoginPresenter(null)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    private fun onLoginClick(v: View) {
        getPresenter().submitLogin()
    }

    /**
     * The GO action submits only while the button is enabled, so blank fields are not sent.
     * Returning false lets the editor handle every other action itself.
     */
    private fun onPasswordEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_GO && loginButton.isEnabled) {
            getPresenter().submitLogin()
            return true
        }
        return false
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun onForgotPasswordClick(v: View) {
        getPresenter().onForgotPasswordClick()
    }

    /**
     * A vertical bias of 1.0 pushes the login container to the bottom of its constraint range, and
     * the logo grows to the large size. The scroll is posted so it runs after the new layout, when
     * the container's bottom is current. The OAuth row is hidden last.
     */
    open fun expandLogo() {
        ConstraintSet().apply {
            clone(screenContainer)
            setVerticalBias(R.id.login_password_container, 1.0f)
            applyTo(screenContainer)
        }

        screenContainer.requestLayout()

        largeImageSize.let { size ->
            imageView?.layoutParams?.apply {
                width = size
                height = size
            }
            imageView?.requestLayout()
        }

        nestedScrollView?.post { scrollToBottom() }
        getPresenter().hideOAuthServices()
    }

    /**
     * Scrolls until the vertical offset equals the bottom edge of the login container.
     */
    private fun scrollToBottom() {
        nestedScrollView?.scrollTo(0, loginPasswordContainer.bottom)
    }

    /**
     * Reverses expandLogo: the OAuth row is shown first, a bias of 0.5 centres the container and
     * the logo shrinks. The scroll position is left unchanged.
     */
    open fun collapseLogo() {
        getPresenter().showOAuthServices()

        ConstraintSet().apply {
            clone(screenContainer)
            setVerticalBias(R.id.login_password_container, 0.5f)
            applyTo(screenContainer)
        }

        screenContainer.requestLayout()

        smallImageSize.let { size ->
            imageView?.layoutParams?.apply {
                width = size
                height = size
            }
            imageView?.requestLayout()
        }
    }
}
