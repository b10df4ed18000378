/*
 * Shows the exchange login screen: it inflates the layout, sends the login, sign-up and legal
 * clicks to ExchangeLoginPresenter, and handles the settings and done buttons inside the fragment.
 * In settings mode the user carousel is put into configuring state while the other controls
 * animate around it. A TermsController is built in onViewCreated from the legal notes view and the
 * continue button's text, and it is disposed in onDestroyView. setLoading disables the login,
 * sign-up and settings buttons while the presenter is busy.
 */
package exchange

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.transition.AutoTransition
import base.MvpFragment
import app.extensions.makeVisible
import app.extensions.setGone
import app.extensions.setInvisible
import app.extensions.setThrottledClick
import res.R
import analytics.Screen
import terms.TermsController
import users.ExchangeUser

open class ExchangeLoginFragment : MvpFragment<ExchangeLoginPresenter>(), ExchangeLoginView {

    override val startFlow = Screen.START_PROCEED_AS

    private lateinit var useAnotherAccountButton: View

    /**
     * The secondary_button lookup may return null here, so every use of this field goes through a
     * safe call.
     */
    private var secondaryButton: View? = null

    private lateinit var settingsButton: View
    private lateinit var settingsDoneButton: View
    private lateinit var disabledSettingsButtons: Group

    private lateinit var legalNotesView: TextView

    private lateinit var termsController: TermsController

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.exchange_login, container, false)
    }

    override fun createPresenter(savedInstanceState: Bundle?) = ExchangeLoginPresenter(savedInstanceState)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lateinit fields must be assigned here before setLoading or the settings mode methods
        // read them.
        useAnotherAccountButton = view.findViewById<View>(R.id.use_another_account).apply { setThrottledClick { getPresenter().onLoginClicked() } }
        secondaryButton = view.findViewById<View?>(R.id.secondary_button)?.apply { setThrottledClick { getPresenter().onSignUpClicked() } }
        settingsButton = view.findViewById<View>(R.id.settings).apply { setOnClickListener { showSettingsMode() } }
        settingsDoneButton = view.findViewById<View>(R.id.settings_done).apply { setOnClickListener { hideSettingsMode() } }
        disabledSettingsButtons = view.findViewById(R.id.disabled_settings_buttons)
        legalNotesView = view.findViewById(R.id.exchange_login_legal_notes)
        // The label text is read once at this point, so later changes from updateAccountLabel do
        // not reach the controller. It falls back to an empty string when there is no continue
        // button or no text.
        termsController = TermsController(getPresenter(), legalNotesView, (getContinueButton() as TextView?)?.text?.toString() ?: "")
        view.findViewById<View?>(R.id.legal_button)?.apply { setThrottledClick { getPresenter().onLegalClicked() } }
    }

    /**
     * With two users and activeUserIndex 1, the label names users[1]. With zero or one user, the
     * default label is used and the index is never read, so the index only has to be in range when
     * there is more than one user.
     */
    override fun updateAccountLabel(users: List<ExchangeUser>, activeUserIndex: Int) {
        (getContinueButton() as TextView?)?.text = if (users.size > 1) getString(R.string.continue_as_name, users[activeUserIndex].name) else getString(R.string.continue_as_default)
    }

    override fun setLoading(loading: Boolean) {
        super<MvpFragment>.setLoading(loading)
        // True only when not loading, so these three buttons are disabled for the whole loading
        // period. The legal button is left as it is.
        val blocked = !loading
        useAnotherAccountButton.isEnabled = blocked
        secondaryButton?.isEnabled = blocked
        settingsButton.isEnabled = blocked
    }

    open fun showSettingsMode() {
        // Animates everything except the carousel and its children
        val transitionSet = TransitionSet()
            .addTransition(AutoTransition())
            .excludeTarget(userCarousel, true)
            .excludeChildren(userCarousel, true)

        // The delayed transition must begin before the visibility changes below so that it
        // captures the starting state and animates to the new one.
        TransitionManager.beginDelayedTransition(view as ViewGroup, transitionSet)
        userCarousel.setConfiguring(true)
        // Invisible rather than gone keeps the group's space in the layout while the done button
        // appears.
        setInvisible(disabledSettingsButtons)
        settingsDoneButton.makeVisible()
    }

    open fun hideSettingsMode() {
        val transitionSet = TransitionSet()
            .addTransition(AutoTransition())
            .excludeTarget(userCarousel, true)
            .excludeChildren(userCarousel, true)

        TransitionManager.beginDelayedTransition(view as ViewGroup, transitionSet)
        userCarousel.setConfiguring(false)
        disabledSettingsButtons.makeVisible()
        // Gone rather than invisible, so the done button stops taking layout space once settings
        // mode ends.
        settingsDoneButton.setGone()
    }

    override fun onDestroyView() {
        // The controller is disposed before the base class tears the view down.
        termsController.dispose()
        super.onDestroyView()
    }

}
