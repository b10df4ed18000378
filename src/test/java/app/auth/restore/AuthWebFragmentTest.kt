/*
 * Opens AuthWebFragment inside VkBrowserActivity under Robolectric for each of its bundle kinds
 * (restore, ban and auth). Each test checks the URL the fragment loads, what its bridge posts back
 * to the page, and what close does. open() starts the fragment through the activity's static
 * helper, takes the intent Robolectric recorded, and builds the activity from that intent, so the
 * fragment gets its arguments the way a real launch would give them. The shared listener records
 * ban infos, auth results, and whether each result arrived on the main thread. It is added only by
 * the tests that need it and is removed after every test.
 */
package app.auth.restore

import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.auth.core.AuthLib
import app.auth.core.AuthListener
import app.auth.flow2.AuthIntentExtras
import app.browser.bridge.AuthProvidersBridge
import app.browser.bridge.WebBridge
import authmodel.AuthResult
import bans.BanInfo
import browser.CloseResult
import com.vk.auth.main.AuthLibConfig
import com.vk.auth.main.SignUpConfig
import com.vk.auth.main.VkClientAuthActivity
import core.ConfigSettings
import core.ServiceConfig
import core.UiConfig
import com.vk.superapp.browser.ui.VkBrowserActivity
import credentials.AuthConfig
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.vk.auth.main.AuthLib as PublicAuthLib

@RunWith(RobolectricTestRunner::class)
class AuthWebFragmentTest {
    /**
     * Ban infos delivered to the listener, in order.
     */
    private val bans = mutableListOf<BanInfo>()
    private val results = mutableListOf<AuthResult>()
    /**
     * One entry per auth result: true when the listener ran on the main looper.
     */
    private val heardOnMainThread = mutableListOf<Boolean>()
    private val listener = object : AuthListener {
        override fun onAuthResult(banInfo: BanInfo) {
            bans.add(banInfo)
        }

        override fun onAuthResult(authResult: AuthResult) {
            results.add(authResult)
            heardOnMainThread.add(Looper.myLooper() == Looper.getMainLooper())
        }
    }

    @Before
    fun configure() {
        // The public AuthLib is initialised before each test, because the fragment is opened only
        // after this; the aliased import keeps it apart from app.auth.core.AuthLib, which is used
        // for listeners.
        PublicAuthLib.init(AuthLibConfig(UiConfig(SignUpConfig.defaultScreens), ConfigSettings("id.example.test"), ServiceConfig()))
    }

    @After
    fun removeListener() {
        AuthLib.removeListener(listener)
    }

    private fun open(args: android.os.Bundle): Pair<VkBrowserActivity, AuthWebFragment> {
        val app = RuntimeEnvironment.getApplication()
        VkBrowserActivity.startFragment(app, AuthWebFragment::class.java, args)
        // startFragment only records the intent on the shadow application, and building the
        // activity from it with setup() then runs the real lifecycle.
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(VkBrowserActivity::class.java, intent).setup().get()
        return activity to activity.fragment as AuthWebFragment
    }

    private fun lastMessage(fragment: AuthWebFragment): JSONObject {
        // The bridge answers the page by evaluating a window.postMessage call, so the JSON payload
        // is the text between the opening call and the trailing ", '*')" target argument.
        val js = shadowOf(fragment.webView!!).lastEvaluatedJavascript
        return JSONObject(js.substringAfter("window.postMessage(").substringBeforeLast(", '*')"))
    }

    @Test
    fun restorePageOpensWithTheLegacyQueryAndLoginAndGivesThePageItsToken() {
        // The legacy URL's path is replaced by /restore/, but its query keys sid and x carry over,
        // and "ann" is added as the login parameter.
        val (_, fragment) = open(AuthWebFragment.createRestoreBundle("token-1", "https://old.example.org/restore?sid=5&x=y", "ann"))
        val url = Uri.parse(shadowOf(fragment.webView!!).lastLoadedUrl)
        assertEquals("/restore/", url.path)
        assertEquals("5", url.getQueryParameter("sid"))
        assertEquals("y", url.getQueryParameter("x"))
        assertEquals("ann", url.getQueryParameter("login"))

        (fragment.bridge as WebBridge).let { it as AuthProvidersBridge }.VKWebAppGetAuthData("")

        // The token passed to createRestoreBundle comes back to the page as result.access_token.
        assertEquals("token-1", lastMessage(fragment).getJSONObject("result").getString("access_token"))
    }

    @Test
    fun banPageClosesWithTheBanToTheListenersAndRestartReopensAuthWithLoginAndPassword() {
        val ban = BanInfo("Ann", "ban-token", "ban-secret")
        val (activity, fragment) = open(AuthWebFragment.createBanBundle(ban))
        // The ban page receives the banned user's first name in its query.
        assertEquals("Ann", Uri.parse(shadowOf(fragment.webView!!).lastLoadedUrl).getQueryParameter("first_name"))
        AuthLib.addListener(listener)

        fragment.close(CloseResult.Ban(ban))
        // Delivery to listeners is posted to the main thread, so the looper must be idled before
        // asserting.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(ban), bans)
        // Closing with a ban finishes the hosting activity.
        assertTrue(activity.isFinishing)

        val (second, restarted) = open(AuthWebFragment.createBanBundle(ban))
        var closed: CloseResult? = null
        // The handler captures the CloseResult that close passes on, so it can be compared after
        // the restart.
        restarted.closeHandler = { closed = it }
        restarted.close(CloseResult.Restart(true))
        shadowOf(Looper.getMainLooper()).idle()
        // Restart(true) starts the client auth activity from the second host, and its extras
        // request login-and-password sign-in.
        val intent = shadowOf(second).nextStartedActivity
        assertEquals(VkClientAuthActivity::class.java.name, intent.component!!.className)
        assertTrue(AuthIntentExtras.isLoginPassRequested(intent.extras))
        assertEquals(CloseResult.Restart(true), closed)
    }

    @Test
    fun backGoesBackAndKeepAliveKeepsThePageOpenAfterTheAuthResult() {
        val config = AuthConfig()
        val (activity, fragment) = open(AuthWebFragment.createAuthBundle("token-2", config, true))
        AuthLib.addListener(listener)
        val bridge = fragment.bridge as AuthProvidersBridge
        // The AuthConfig in the auth bundle reaches the bridge as its authCredentials.
        assertEquals(config, bridge.authCredentials)

        // The page calls on its own bridge thread; the listeners hear the result on the main thread.
        Thread { bridge.VKWebAppSendAuthResult("""{"user_id": 9, "access_token": "new"}""") }.apply { start(); join() }
        shadowOf(Looper.getMainLooper()).idle()
        // user_id 9 from the page's JSON becomes the result's userId.
        assertEquals(9L, results.single().userId.value)
        assertEquals(listOf(true), heardOnMainThread)
        // With true as the third argument to createAuthBundle, the activity stays open after the
        // auth result.
        assertFalse(activity.isFinishing)

        // Even with a closeHandler that does nothing, a back press still finishes the activity.
        fragment.closeHandler = {}
        fragment.close(CloseResult.BackPress)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
