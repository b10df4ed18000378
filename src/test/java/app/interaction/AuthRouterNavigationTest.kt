/*
 * Checks that navigation through AuthRouterImpl inside the auth activity is tracked by
 * AuthFlowController and logged by AppLogger, and that a new intent restarts the flow. The
 * activity first shows SignUpScreen; the tracker and the log are then cleared so only the
 * navigation under test is seen. After the activity is destroyed, router calls open nothing and
 * leave the screen stack empty.
 */
package app.interaction

import analytics.Screen
import android.content.Intent
import android.os.Looper
import app.auth.core.AuthLib
import app.auth.flow.AskPasswordRouter
import app.auth.restore.AuthWebFragment
import bans.BanInfo
import com.vk.auth.main.AuthLibConfig
import com.vk.auth.main.AuthRouterImpl
import com.vk.auth.main.SignUpConfig
import com.vk.auth.main.VkClientAuthActivity
import com.vk.auth.ui.password.askpassword.AskPasswordSidState
import core.ConfigSettings
import core.ServiceConfig
import core.UiConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import ru.ixtalin.app.R
import screen.SignUpScreen
import sidpassword.AskPasswordSidBottomSheet
import com.vk.auth.main.AuthLib as PublicAuthLib

@RunWith(RobolectricTestRunner::class)
class AuthRouterNavigationTest {

    /** The ask-password sheet needs a host that can close it and open recovery. */
    class SheetHost : VkClientAuthActivity(), AskPasswordRouter {
        /**
         * Both router callbacks are no-ops; the test only needs the host to exist.
         */
        override fun openRecoveryBrowser() = Unit
        override fun onPasswordFlowFinished() = Unit
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Keeps only the "auth " log entries with anything after " on " cut off, so entries compare as
     * plain text.
     */
    private fun sink() = ShadowLog.getLogsForTag("AppLogger").map { it.msg.substringBefore(" on ") }.filter { it.startsWith("auth ") }

    @Test
    fun screensOpenInTheAuthActivityAreTrackedAndTheFlowRestarts() {
        PublicAuthLib.init(AuthLibConfig(UiConfig(SignUpConfig.defaultScreens), ConfigSettings("id.example.test"), ServiceConfig()))
        val controller = Robolectric.buildActivity(SheetHost::class.java).setup()
        val fragments = controller.get().supportFragmentManager
        fun shown() = fragments.findFragmentById(R.id.vk_fragment_container)
        idle()
        assertTrue(shown() is SignUpScreen)
        // Clearing tracker and log here drops what the activity's own start-up recorded.
        AuthFlowController.reset()
        ShadowLog.clear()

        val router = AuthLib.getAuthSettings() as AuthRouterImpl
        // The ban screen is expected to show as an AuthWebFragment, and only the ask-password
        // screen to be pushed on the screen stack.
        router.openErrorScreen(router.createBanScreen(BanInfo("Ann", "token", "secret")))
        router.openAskPassword(AskPasswordSidState("sid", null))
        // trackAuthStart logs at once, while the screens opened above are posted, so AUTH_START
        // comes first in the log.
        AuthRouter.trackAuthStart()
        idle()
        assertTrue(shown() is AuthWebFragment)
        assertTrue(fragments.findFragmentByTag("ASK_PASSWORD") is AskPasswordSidBottomSheet)
        assertEquals(listOf(Screen.VKC_ACCOUNT_LINK_PASSWORD), AuthFlowController.screenStack)
        // Navigation is posted, the event is not.
        assertEquals(listOf("auth event AUTH_START", "auth screen VKC_ACCOUNT_LINK_PASSWORD"), sink())

        // A restart from the web pages comes back to this activity and starts the flow over.
        controller.newIntent(Intent(controller.get(), SheetHost::class.java))
        idle()
        assertTrue(shown() is SignUpScreen)
        assertEquals(listOf(Screen.START), AuthFlowController.screenStack)

        // Without its host the flow is gone, and nothing opens.
        controller.destroy()
        // With the host destroyed, the call is expected to leave the stack empty.
        AuthRouter.openRegistrationPhone()
        idle()
        assertTrue(AuthFlowController.screenStack.isEmpty())
    }
}
