package app.interaction

import analytics.Screen
import android.os.Looper
import app.auth.VkBanRouterInfo
import app.auth.VkPassportRouterInfo
import androidx.fragment.app.FragmentActivity
import app.auth.core.AuthLib
import app.auth.core.AuthMetaInfo
import com.vk.auth.main.AuthRouter as FlowRouter
import com.vk.auth.main.SignUpFlow
import country.CountryInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import redirect.OauthRedirect
import screens.ErrorScreenData
import screens.PasswordScreenData
import screens.ScreenData

@RunWith(RobolectricTestRunner::class)
class AuthRouterNavigationTest {

    private val router = object : FlowRouter {
        override fun openCodeScreen(screen: ScreenData) = Unit
        override fun openDialogScreen(dialog: ScreenData) = Unit
        override fun openEnterPhone(phone: String?, country: CountryInfo?, sid: String?, metaInfo: AuthMetaInfo?) = Unit
        override fun openErrorScreen(screen: ErrorScreenData) = Unit
        override fun openPermission(elementId: app.auth.core.PermissionFragment.ElementId) = Unit
        override fun openPasswordScreen(screen: PasswordScreenData) = Unit
        override fun openSignUpScreen(screen: RegistrationFunnelSource) = Unit
        override fun setLoading(isLoading: Boolean) = Unit
        override fun openBanScreen(info: VkBanRouterInfo) = Unit
        override fun openPassportScreen(info: VkPassportRouterInfo) = Unit
        override fun openOauthScreen(redirect: OauthRedirect) = Unit
    }

    private lateinit var flow: SignUpFlow

    @Before
    fun start() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        flow = SignUpFlow.SignUpFlowBuilder(activity, null).withRouter(router).build()
        AuthLib.init(activity, flow, null)
        AuthFlowController.reset()
        ShadowLog.clear()
    }

    @After
    fun release() {
        AuthLib.releaseConfig(flow)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun sink() = ShadowLog.getLogsForTag("AppLogger").map { it.msg }.filter { it.startsWith("auth ") }

    @Test
    fun screensAndSheetsAreOpenedTrackedAndTheFlowRestarts() {
        AuthRouter.openAuthPassword()
        AuthRouter.openLkPasswordSheet()
        AuthRouter.trackAuthStart()
        // Navigation is posted: nothing moved yet.
        assertTrue(AuthFlowController.screenStack.isEmpty())
        idle()
        assertEquals(listOf(Screen.AUTH_PASSWORD), AuthFlowController.screenStack)
        assertEquals(Screen.LK_PASSWORD, AuthFlowController.currentScreen)
        assertEquals(
            listOf("auth event AUTH_START", "auth screen AUTH_PASSWORD", "auth sheet LK_PASSWORD"),
            sink().map { it.substringBefore(" on ") }
        )

        AuthRouter.restartFlow()
        idle()
        assertEquals(listOf(Screen.START), AuthFlowController.screenStack)
    }

    @Test
    fun withoutARunningFlowNothingOpens() {
        AuthLib.releaseConfig(flow)
        AuthRouter.openRegistrationPhone()
        AuthRouter.openLkPasswordSheet()
        idle()
        assertTrue(AuthFlowController.screenStack.isEmpty())
        assertTrue(sink().isEmpty())
    }
}
