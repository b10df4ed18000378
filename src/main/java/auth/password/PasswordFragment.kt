/*
 * Shows the password step of sign-in: it binds the layout's views in onViewCreated, forwards
 * typing and clicks to a PasswordPresenter, and applies the presenter's callbacks back to the
 * views. The presenter is built from the PasswordData that newArguments placed in the arguments,
 * and it is attached only after every view field is assigned, since its callbacks touch those
 * views at once. onDestroyView undoes the keyboard observer and the text watcher that
 * onViewCreated registered.
 */
package auth.password

import res.Attrs
import res.Drawables
import res.Ids
import res.LayoutIds
import res.Strings
import app.extensions.getThemeColor
import app.extensions.makeVisible
import app.extensions.setGone
import app.vk.auth.KeyboardInsetsTracker
import app.vk.auth.KeyboardObserver
import app.vk.auth.ViewUtils
import auth.ui.BaseAuthImageFragment
import com.vk.auth.ui.VkAuthPasswordView
import analytics.Screen
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

open class PasswordFragment() : BaseAuthImageFragment<PasswordActions>(),
    PasswordView {

    companion object {
        /**
         * Key under which newArguments stores the PasswordData and getPasswordData reads it back.
         */
        internal const val ARG_DATA = "FULLSCREEN_PASSWORD_DATA"

        fun newArguments(data: PasswordData) = Bundle(1).also {
            it.putParcelable(ARG_DATA, data)
        }
    }

    private lateinit var rootContainer: View

    private lateinit var subtitle: TextView

    private lateinit var passwordContainer: VkAuthPasswordView

    private lateinit var passwordView: EditText
    private lateinit var errorView: TextView

    private lateinit var forgetPassword: TextView

    private lateinit var verifyByPhone: View

    /**
     * Sends the whole text to the presenter after every edit, including edits made by setPassword,
     * so the presenter's copy of the password follows the field.
     */
    private val passwordWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            getPresenter().onPasswordChanged(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }
    /**
     * Kept so onDestroyView can remove the same observer it added to KeyboardInsetsTracker; stays
     * null until onViewCreated runs.
     */
    private var keyboardController: KeyboardObserver? = null

    override fun getAuthType() = Screen.AUTH_PASSWORD

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootContainer = view.findViewById(Ids.password_root_container)
        subtitle = view.findViewById(Ids.sub_title)
        passwordContainer = view.findViewById(Ids.password_container)
        forgetPassword = view.findViewById(Ids.forget_password)
        forgetPassword.setOnClickListener { getPresenter().onForgetPasswordClicked() }

        passwordView = view.findViewById(Ids.vk_password)
        passwordView.addTextChangedListener(passwordWatcher)

        errorView = view.findViewById(Ids.error_message)

        verifyByPhone = view.findViewById(Ids.verify_by_phone)
        verifyByPhone.setOnClickListener { getPresenter().onVerifyByPhoneClicked() }

        val button = getContinueButton()
        button?.let {
            it.setOnClickListener { getPresenter().onContinueClicked() }
        }

        // Registered after rootContainer is bound, since the observer is built on that view.
        keyboardController = KeyboardObserver(rootContainer).also { KeyboardInsetsTracker.addObserver(it) }
        ViewUtils.requestFocusSafely(passwordView)

        // Last step: attaching can call showPublicLogin, setPassword and the error methods, which
        // use the lateinit views bound above.
        getPresenter().attachViewState(this)
    }

    override fun showPublicLogin(publicLogin: String, isLoginPhone: Boolean) {
        val prefix = if (isLoginPhone) getString(Strings.subtitle_suffix_phone) else getString(Strings.subtitle_suffix_email)
        val text = getString(Strings.subtitle_prefix, prefix, publicLogin)

        val defaultColor = requireContext().getThemeColor(Attrs.highlight_color)
        // The span covers the first place the login appears in the formatted subtitle, so only
        // that part takes the theme highlight color.
        val startIndex = text.indexOf(publicLogin, ignoreCase = false)

        val highlight = SpannableStringBuilder(text)
        highlight.setSpan(
            ForegroundColorSpan(defaultColor),
            startIndex,
            startIndex + publicLogin.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        subtitle.text = highlight
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflateContent(inflater, null, LayoutIds.fragment_password)
    }

    override fun setContinueEnabled(isEnabled: Boolean) {
        getContinueButton()?.isEnabled = isEnabled.not()
    }

    override fun createPresenter(savedInstanceState: Bundle?): PasswordPresenter {
        return PasswordPresenter(getPasswordData())
    }

    override fun showForgetPasswordState() {
        verifyByPhone.makeVisible()
        forgetPassword.setText(Strings.reset_password)
    }

    override fun showPasswordError() {
        passwordContainer.setPasswordBackgroundId(Drawables.password_background_error)
        errorView.makeVisible()
    }

    override fun setPassword(password: String) {
        passwordView.setText(password)
    }

    override fun clearPasswordError() {
        passwordContainer.setPasswordBackgroundId(Drawables.password_background)
        errorView.setGone()
    }

    override fun setLoading(isLoading: Boolean) {
        // While loading, the button stays off; once loading ends, it is enabled only if the
        // presenter reports a non-blank password.
        getContinueButton()?.isEnabled = isLoading.not() && getPresenter().isContinueEnabled
        verifyByPhone.isEnabled = isLoading.not()
    }

    private fun getPasswordData(): PasswordData? {
        // requireArguments throws if the fragment has no arguments at all; a missing entry instead
        // gives null, which makes the presenter call goBack on attach.
        return requireArguments().getParcelable<PasswordData>(ARG_DATA)
    }

    override fun onDestroyView() {
        keyboardController?.let { KeyboardInsetsTracker.removeObserver(it) }
        // Removed before the view is torn down, so later text changes no longer reach the
        // presenter.
        passwordView.removeTextChangedListener(passwordWatcher)
        super.onDestroyView()
    }

    override fun goBack() {
        activity?.onBackPressed()
    }
}
