/*
 * Turns the auth flow's navigation calls into fragment transactions in the host activity. Every
 * open method ends in openScreen, which sets the screen's arguments and then either shows a dialog
 * fragment or replaces the container's content. Enter-phone, sign-up and passwordless entries all
 * pass through showScreen and createScreen, which subclasses can override. Sign-up and proceed-as
 * report to the stats tracker before navigating.
 */
package navigation

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.auth.core.AuthLib
import app.auth.core.AuthMetaInfo
import app.auth.core.LoginScreen
import app.interaction.AuthRouter as AuthStatsTracker
import app.interaction.RegistrationFunnelSource
import app.interaction.RegistrationFunnels
import auth.login.LoginFragment
import com.vk.auth.main.AuthRouter
import country.CountryInfo
import exchange.ExchangeLoginFragment
import screen.SignUpScreen
import screens.ErrorScreenData
import screens.PasswordScreenData
import screens.ScreenData
import stats.NavigationParam
import stats.NavigationParam.NavigationParamKey

/**
 * Opens the auth flow's screens in the host activity: fragments go into the container with id
 * containerId, dialog fragments are shown as sheets over it.
 */
abstract class BaseAuthFlowRouter(
    val activity: FragmentActivity,
    private val fragmentManager: FragmentManager,
    private val containerId: Int
) : AuthRouter {

    fun openScreen(screen: FlowScreen.Screen) {
        val fragment = screen.fragment
        // Arguments are set only when given, so with null args a fragment keeps any arguments it
        // was built with.
        if (screen.args != null) {
            fragment.arguments = screen.args
        }
        // Dialog fragments are shown on their own and skip the back-stack clearing and the
        // container replace below.
        if (fragment is DialogFragment) {
            fragment.show(fragmentManager, screen.tag)
            return
        }
        // Popping with a null name and the inclusive flag empties the whole back stack at once, so
        // the new screen becomes the flow's root.
        if (screen.clearBackStack) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        val transaction = fragmentManager.beginTransaction()
            .replace(containerId, fragment, screen.tag)
        // Only screens that asked for it can be returned to with Back; addToBackStack defaults to
        // false.
        if (screen.addToBackStack) {
            transaction.addToBackStack(screen.tag)
        }
        transaction.commit()
    }

    /**
     * The phone screen that starts sign-in and sign-up.
     */
    open fun createScreen(
        phone: String?,
        country: CountryInfo?,
        sid: String?,
        authMetaInfo: AuthMetaInfo?
    ): FlowScreen.Screen = FlowScreen.Screen(
        SignUpScreen(),
        "ENTER_PHONE",
        SignUpScreen.createArguments(SignUpScreen.Arguments(phone, country, sid, authMetaInfo))
    )

    open fun showScreen(
        phone: String?,
        country: CountryInfo?,
        sid: String?,
        authMetaInfo: AuthMetaInfo?
    ) {
        openScreen(createScreen(phone, country, sid, authMetaInfo))
    }

    override fun openEnterPhone(phone: String?, country: CountryInfo?, sid: String?, metaInfo: AuthMetaInfo?) {
        showScreen(phone, country, sid, metaInfo)
    }

    override fun openCodeScreen(screen: ScreenData) = openScreen(screen)

    override fun openDialogScreen(dialog: ScreenData) = openScreen(dialog)

    override fun openErrorScreen(screen: ErrorScreenData) = openScreen(screen)

    override fun openPasswordScreen(screen: PasswordScreenData) = openScreen(screen)

    /**
     * Sign-up counts in the funnel that screen gives, and starts at the phone screen.
     */
    override fun openSignUpScreen(screen: RegistrationFunnelSource) {
        // Stored as an already evaluated lazy, so readers of the provider get this screen's
        // source.
        RegistrationFunnels.registrationFunnelsBridgeProvider = lazyOf(screen)
        AuthStatsTracker.trackRegistrationStart()
        showScreen(null, null, null, null)
    }

    /**
     * The flow's start when accounts are saved on the phone: "continue as" one of them.
     */
    fun openProceedAs(accountsCnt: Int) {
        AuthStatsTracker.openProceedAs(accountsCnt)
        openScreen(FlowScreen.Screen(ExchangeLoginFragment(), "START_PROCEED_AS", null))
    }

    override fun openPasswordlessAuth() {
        // Passwordless sign-in opens the phone screen with no phone, country or sid, only the auth
        // meta from the library's settings.
        showScreen(null, null, null, AuthLib.getSettings().authMeta)
    }

    override fun openLoginScreen(arguments: LoginScreen.Arguments) = openScreen(
        FlowScreen.Screen(LoginFragment(), "LOGIN", LoginFragment.createArguments(arguments.withCloseButton, arguments.login))
    )

    override fun setLoading(isLoading: Boolean) {
        // Looks up the activity's view with the platform progress id; if the layout has none, the
        // call does nothing.
        activity.findViewById<View>(android.R.id.progress)?.visibility =
            if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * The sign-up screens of the current flow, in order, as the password screens report them.
     */
    fun getPasswordSteps(): ArrayList<NavigationParam> {
        // Example: screens named NAME and PASSWORD become the single value "NAME,PASSWORD" under
        // SIGN_UP_SCREENS.
        val screens = AuthLib.getServiceSettings().strategyInfo.screens
        return arrayListOf(
            AuthStatsTracker.createParam(NavigationParamKey.SIGN_UP_SCREENS, screens.joinToString(",") { it.name })
        )
    }
}
