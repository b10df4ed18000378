/*
 * Exercises the internal AuthLib under Robolectric. It covers initializing from a SignUpFlow,
 * reading back its settings, fanning auth results out to listeners, saving and restoring the
 * flow's data holder through a Bundle, and releasing the config. A second test drives the public
 * AuthLib facade with its config and callbacks, alongside a listener registered only internally. A
 * third test reads back a saved state parceled with null texts. Listeners added in a test are
 * collected in listeners, so release removes them after each test.
 */
package app.auth.core

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcel
import app.auth.VkBanRouterInfo
import app.auth.VkPassportRouterInfo
import androidx.fragment.app.FragmentActivity
import authmodel.AuthResult
import com.vk.auth.main.AuthLibConfig
import com.vk.auth.main.AuthRouter
import com.vk.auth.main.SignUpConfig
import com.vk.auth.main.SignUpFlow
import com.vk.dto.common.id.UserId
import core.AuthCallback
import core.ConfigSettings
import core.ServiceConfig
import core.UiConfig
import country.CountryInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import redirect.OauthRedirect
import screens.ErrorScreenData
import screens.PasswordScreenData
import screens.ScreenData
import app.interaction.RegistrationFunnelSource
import com.vk.auth.main.AuthLib as PublicAuthLib

@RunWith(RobolectricTestRunner::class)
class AuthLibTest {

    // The host's router; the flow only hands it on.
    private val router = object : AuthRouter {
        override fun openCodeScreen(screen: ScreenData) = Unit
        override fun openDialogScreen(dialog: ScreenData) = Unit
        override fun openEnterPhone(phone: String?, country: CountryInfo?, sid: String?, metaInfo: AuthMetaInfo?) = Unit
        override fun openErrorScreen(screen: ErrorScreenData) = Unit
        override fun openRestore(restoreReason: core.RestoreReason) = Unit
        override fun openLoginScreen(arguments: LoginScreen.Arguments) = Unit
        override fun openPasswordScreen(screen: PasswordScreenData) = Unit
        override fun openSignUpScreen(screen: RegistrationFunnelSource) = Unit
        override fun setLoading(isLoading: Boolean) = Unit
        override fun openBanScreen(info: VkBanRouterInfo) = Unit
        override fun openPassportScreen(info: VkPassportRouterInfo) = Unit
        override fun openOauthScreen(redirect: OauthRedirect) = Unit
        override fun openPasswordlessAuth() = Unit
    }

    /**
     * setup drives the activity through its lifecycle to resumed, giving the flow builder a live
     * host.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * Each listener a test registers goes here so release can unregister it even when an assertion
     * fails midway.
     */
    private val listeners = ArrayList<AuthListener>()

    @After
    fun release() {
        listeners.forEach { AuthLib.removeListener(it) }
    }

    @Test
    fun initReadNotifySaveRestoreAndRelease() {
        val flow = SignUpFlow.SignUpFlowBuilder(activity, null).withRouter(router).build()
        AuthLib.init(activity, flow, null)
        // The auth settings are the router the flow was built with, and the service settings
        // expose that same router plus the default screen list.
        assertSame(router, AuthLib.getAuthSettings())
        assertSame(flow.dataHolder, AuthLib.getSettings())
        assertSame(router, AuthLib.getServiceSettings().router)
        assertEquals(SignUpConfig.defaultScreens, AuthLib.getServiceSettings().strategyInfo.screens)

        // A throwing listener is logged and the others still hear the event.
        val results = ArrayList<AuthResult>()
        val failing = object : AuthListener {
            override fun onAuthResult(authResult: AuthResult) = throw IllegalStateException("listener failed")
        }
        val recording = object : AuthListener {
            override fun onAuthResult(authResult: AuthResult) {
                results.add(authResult)
            }
        }
        listeners += listOf(failing, recording)
        listeners.forEach { AuthLib.addListener(it) }
        val result = AuthResult(UserId(7), "token")
        AuthLib.notifyListeners { onAuthResult(result) }
        assertEquals(listOf(result), results)
        assertTrue(ShadowLog.getLogsForTag("AppLogger").any { it.msg == "listener failed" })
        AuthLib.removeListener(recording)
        AuthLib.notifyListeners { onAuthResult(result) }
        // After recording is removed, the second notify reaches only failing, so the count stays
        // at 1.
        assertEquals(1, results.size)

        // The data holder survives the host's recreation.
        flow.dataHolder.authMeta = AuthMetaInfo(sid = "sid-1")
        val saved = Bundle()
        // saveState writes the current data holder into the bundle; a flow built from that bundle
        // gets authMeta back with sid-1.
        AuthLib.saveState(saved)
        val restored = SignUpFlow.SignUpFlowBuilder(activity, saved).withRouter(router).build()
        assertEquals("sid-1", restored.dataHolder.authMeta?.sid)

        // An older flow does not release the current one; the current one does.
        AuthLib.updateConfig(restored)
        AuthLib.releaseConfig(flow)
        // releaseConfig(flow) had no effect, since restored was the current config.
        assertSame(restored.dataHolder, AuthLib.getSettings())
        AuthLib.releaseConfig(restored)
        // After the current flow is released, getSettings throws IllegalStateException; the empty
        // catch is the passing path.
        try {
            AuthLib.getSettings()
            fail("read after release")
        } catch (e: IllegalStateException) {
        }
    }

    @Test
    fun thePublicLibraryReadsItsConfigAndCallsOnlyItsCallbacks() {
        PublicAuthLib.init(AuthLibConfig(UiConfig(SignUpConfig.defaultScreens), ConfigSettings("id.example.test"), ServiceConfig()))
        assertEquals("id.example.test", PublicAuthLib.vkUiHost)
        // The restore URL is derived from the host: https, the host, then the restore/ path.
        assertEquals("https://id.example.test/restore/", PublicAuthLib.restoreUrl)
        assertEquals(SignUpConfig.defaultScreens, PublicAuthLib.screenList)

        var cancelled = 0
        val callback = object : AuthCallback {
            override fun onAuthCancelled() {
                cancelled++
            }
        }
        val plain = object : AuthListener {}
        listeners += listOf(callback, plain)
        PublicAuthLib.addCallback(callback)
        // plain is registered only through the internal AuthLib, while callback goes through the
        // public facade.
        AuthLib.addListener(plain)
        PublicAuthLib.subscribe { it.onAuthCancelled() }
        assertEquals(1, cancelled)
        // removeCallback returns true for a registered callback; the next subscribe then leaves
        // cancelled at 1.
        assertTrue(PublicAuthLib.removeCallback(callback))
        PublicAuthLib.subscribe { it.onAuthCancelled() }
        assertEquals(1, cancelled)
    }

    @Test
    fun savedStateWithoutItsTextsIsRestored() {
        val parcel = Parcel.obtain()
        // All text arguments are null; the test expects primary to read back null and the code 3
        // to survive the round trip.
        AuthSavedState(null, null, null, null, 3, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), null).writeToParcel(parcel, 0)
        // Rewinds the parcel so the creator reads from the start of what was written.
        parcel.setDataPosition(0)

        val read = AuthSavedState.CREATOR.createFromParcel(parcel)

        assertNull(read.primary)
        assertEquals(3, read.code)
    }
}
