/*
 * Phone-entry fragment of the auth flow, driven by a SignUpPresenter built from the Arguments
 * bundle. Each edit of the phone field is passed to the presenter, and the next and
 * without-password buttons forward their clicks to it. The view attaches to the presenter after
 * its views are bound; the presenter then calls back to show or hide the phone error and to move
 * focus. The text watcher is removed with the view, while the presenter is released only when the
 * fragment itself is destroyed.
 */
package screen

import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.auth.InputErrorHandler
import app.auth.core.AuthMetaInfo
import app.error.info.ErrorInfo
import app.extensions.makeVisible
import app.extensions.setGone
import app.vk.auth.ViewUtils
import auth.R
import auth.signup.SignUpContract
import auth.signup.SignUpPresenter
import auth.signup.SignUpView
import auth.ui.BaseFragment
import country.CountryInfo
import kotlinx.parcelize.Parcelize

/**
 * The phone step that starts sign-in and sign-up: the phone, "next", and "without password".
 */
class SignUpScreen : BaseFragment<SignUpContract>(), SignUpView, InputErrorHandler {

    /**
     * Parcelable so it can travel inside the fragment's arguments under KEY_ARGUMENTS; every field
     * may be null.
     */
    @Parcelize
    class Arguments(
        val phone: String?,
        val country: CountryInfo?,
        val sid: String?,
        val authMetaInfo: AuthMetaInfo?
    ) : Parcelable

    private lateinit var phoneView: EditText
    private lateinit var errorView: TextView
    private lateinit var nextButton: View
    private lateinit var withoutPasswordButton: View

    private val phoneWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable) {
            getPresenter().setPhone(s.toString())
        }
    }

    /**
     * With no arguments, or no Arguments under the key, the presenter gets null.
     */
    override fun createPresenter(savedInstanceState: Bundle?): SignUpContract =
        SignUpPresenter(arguments?.getParcelable(KEY_ARGUMENTS))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflateView(inflater, container, R.layout.fragment_sign_up_phone)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        phoneView = view.findViewById(R.id.phone)
        errorView = view.findViewById(R.id.phone_error)
        nextButton = view.findViewById(R.id.continue_btn)
        withoutPasswordButton = view.findViewById(R.id.without_password)
        // The given phone is set before the watcher is added, so it does not reach the presenter
        // as an edit.
        arguments?.getParcelable<Arguments>(KEY_ARGUMENTS)?.phone?.let { phoneView.setText(it) }
        phoneView.addTextChangedListener(phoneWatcher)
        nextButton.setOnClickListener { getPresenter().onNextClicked() }
        withoutPasswordButton.setOnClickListener { getPresenter().onAuthWithoutPasswordClicked() }
        // Attached last, so callbacks from the presenter find every lateinit view set; reading one
        // earlier would throw.
        getPresenter().attachView(this)
    }

    override fun onDestroyView() {
        // Removed here because a recreated view adds the same watcher to a new field.
        phoneView.removeTextChangedListener(phoneWatcher)
        super.onDestroyView()
    }

    override fun onDestroy() {
        getPresenter().release()
        super.onDestroy()
    }

    override fun showPhoneError() {
        errorView.makeVisible()
    }

    /**
     * The server's word on the phone is shown where the phone error goes.
     */
    override fun handleInputError(info: ErrorInfo.Input): Boolean {
        errorView.text = info.message
        errorView.makeVisible()
        // Returning true marks the input error as handled by this screen.
        return true
    }

    override fun refreshState() {
        errorView.setGone()
    }

    override fun setAccounts(accounts: List<*>) = Unit

    override fun focusPhoneInput() {
        ViewUtils.requestFocusSafely(phoneView)
    }

    companion object {
        private const val KEY_ARGUMENTS = "arguments"

        fun createArguments(arguments: Arguments): Bundle = Bundle().apply {
            putParcelable(KEY_ARGUMENTS, arguments)
        }
    }
}
