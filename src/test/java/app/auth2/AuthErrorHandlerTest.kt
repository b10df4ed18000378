/*
 * Drives AuthErrorHandler with each kind of AuthErrors. It checks which screen the injected
 * AuthRouter opens and which callback, success or failure, fires once AuthLib listeners are
 * notified. The test router records only ban, passport and OAuth screens and ignores every other
 * opening. The init block installs three global dependencies: preferences, the router factory, and
 * an ErrorRouter whose internal handler records 100. reset() clears the two AuthDependencies
 * fields after each test.
 */
package app.auth2

import androidx.fragment.app.FragmentActivity
import api.ApiException
import app.auth.AuthCancelReason
import app.auth.VkBanRouterInfo
import app.auth.VkPassportRouterInfo
import app.auth.core.AuthLib
import app.auth.core.AuthMetaInfo
import app.auth.di.AuthDependencies
import app.auth.core.LoginScreen
import app.auth.routing.ErrorRouter
import app.interaction.AuthPreferences.AuthPreferencesHolder
import app.interaction.RegistrationFunnelSource
import autherrors.AuthErrors
import authmodel.AuthResult
import bans.BanInfo
import com.vk.auth.main.AuthRouter
import com.vk.dto.common.id.UserId
import country.CountryInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import redirect.OauthRedirect
import screens.ErrorScreenData
import screens.PasswordScreenData
import screens.ScreenData

@RunWith(RobolectricTestRunner::class)
class AuthErrorHandlerTest {

    /**
     * The router infos and redirects the router was asked to open, in order.
     */
    private val opened = ArrayList<Any>()

    // The host's router: it opens each screen it is asked for.
    private val router = object : AuthRouter {
        override fun openCodeScreen(screen: ScreenData) = Unit
        override fun openDialogScreen(dialog: ScreenData) = Unit
        override fun openEnterPhone(phone: String?, country: CountryInfo?, sid: String?, metaInfo: AuthMetaInfo?) = Unit
        override fun openErrorScreen(screen: ErrorScreenData) = Unit
        override fun openPasswordScreen(screen: PasswordScreenData) = Unit
        override fun openSignUpScreen(screen: RegistrationFunnelSource) = Unit
        override fun openLoginScreen(arguments: LoginScreen.Arguments) = Unit
        override fun openPasswordlessAuth() = Unit
        override fun openRestore(restoreReason: core.RestoreReason) = Unit
        override fun setLoading(isLoading: Boolean) = Unit
        override fun openBanScreen(info: VkBanRouterInfo) { opened.add(info) }
        override fun openPassportScreen(info: VkPassportRouterInfo) { opened.add(info) }
        override fun openOauthScreen(redirect: OauthRedirect) { opened.add(redirect) }
    }

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * Codes that reached the ErrorRouter's internal handler.
     */
    private val routed = ArrayList<Int>()

    init {
        AuthPreferencesHolder.init(activity, null)
        AuthDependencies.authRouterFactory = { router }
        AuthDependencies.errorRouting = ErrorRouter(internalErrorHandler = { routed.add(100) })
    }

    @After
    fun reset() {
        AuthDependencies.authRouterFactory = null
        AuthDependencies.errorRouting = null
    }

    @Test
    fun eachAuthErrorOpensItsScreenAndItsCallbackReportsTheOutcome() {
        val handler = AuthErrorHandler(activity) {}
        val meta = AuthMetaInfo.createDefault()
        val successes = ArrayList<AuthResult>()
        val failures = ArrayList<String>()
        // Each failure callback records the name it was given, so failures shows which pending
        // errors ended as failures, and in which order.
        fun handle(error: Throwable, name: String) =
            handler.handleAuthError(error, meta, { successes.add(it) }, { failures.add(name) })

        val ban = BanInfo("Anna", "token", "secret")
        // handleAuthError returns true for every AuthErrors case below and false for an unrelated
        // exception.
        assertTrue(handle(AuthErrors.BanError(ban), "ban"))
        assertTrue(handle(AuthErrors.AuthUnavailableError("token", null), "passport"))
        assertTrue(handle(AuthErrors.OauthError("https://oauth.example.test/", "token", "+7900", "sid"), "oauth"))
        // Each router info carries the same meta that was passed to handleAuthError.
        assertEquals(
            listOf(VkBanRouterInfo(ban, meta), VkPassportRouterInfo("token", null, meta), OauthRedirect("https://oauth.example.test/", "token", "+7900", meta, "sid")),
            opened
        )

        // Loading ends the ban's wait, back the OAuth page's; the passport page's result is a success
        AuthLib.notifyListeners { onLoading() }
        AuthLib.notifyListeners { onBack() }
        val result = AuthResult(UserId(7), "access")
        AuthLib.notifyListeners { onAuthResult(result) }
        // Dismissal after all three were settled adds nothing: failures still holds only ban and
        // oauth.
        AuthLib.notifyListeners { onDismiss() }
        assertEquals(listOf("ban", "oauth"), failures)
        assertEquals(listOf(result), successes)

        // A phone verification that may be skipped is skipped; cancelling its auth reports failure
        assertTrue(handle(AuthErrors.PhoneVerificationError(AuthErrors.ErrorInfo(3, "sid", "+7 *** 00", null)), "phone"))
        // Cancelling with the API reason reports the skipped phone verification as a failure.
        AuthLib.notifyListeners { onCancel(AuthCancelReason.API) }
        assertEquals(listOf("ban", "oauth", "phone"), failures)

        val apiError = ApiException("auth.login", 100, 0, "bad param", null, null)
        // The wrapped ApiException's code 100 goes through AuthDependencies.errorRouting to the
        // internal handler.
        assertTrue(handle(AuthErrors.OtherAuthError(apiError), "other"))
        assertEquals(listOf(100), routed)
        // An exception that is not an auth error is not handled.
        assertFalse(handle(IllegalStateException("not an auth error"), "plain"))
    }
}
