/*
 * Tests the browser activity and the shortcut activity against a local ApiServer holding web app
 * 7, "Notes". setUp issues tokens for user 42 and gives WebAppLoader an ApiManager built on them;
 * tearDown clears it and stops the server. The app loads on its own thread, so idleUntil runs the
 * main looper until a condition holds. lastMessage parses the JSON that the bridge last posted to
 * the page. The tests cover loading by id, the bridge's error reply, a reflection check on bridge
 * method names, the shortcut's handoff to the browser, and reloading from the error view.
 */
package com.vk.superapp.browser.ui

import android.content.Intent
import android.os.Looper
import apiserver.ApiServer
import apiserver.WebAppData
import app.api.ApiAuthState
import app.api.ApiConfig
import app.api.ApiManager
import android.webkit.JavascriptInterface
import app.browser.bridge.AuthBridgeBase
import app.browser.bridge.WebBridge
import com.vk.superapp.browser.internal.ui.shortcats.ShortcutActivity
import errors.ErrorCodes
import jsbridge.ActionKind
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import android.view.View
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VkBrowserActivityTest {
    private lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = ApiServer().start()
        server.data.part(WebAppData::class.java) { WebAppData() }
            .add(WebAppData.WebApp(7, "Notes", "https://apps.example.org/notes"))
        val tokens = server.data.issueTokens(42)
        // WebAppLoader.api is set on the class itself, so stopServer nulls it to keep one test's
        // server out of the next.
        WebAppLoader.api = ApiManager(ApiConfig(server.host), ApiAuthState(tokens.accessToken, tokens.refreshToken))
    }

    @After
    fun stopServer() {
        WebAppLoader.api = null
        server.stop()
    }

    /** Runs the main looper until [done], while the load runs on its own thread. */
    private fun idleUntil(done: () -> Boolean) {
        // At most 200 rounds of about 20 ms, about four seconds, returning quietly so the caller's
        // assertion reports a timeout.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    /** The message the page last got, as the bridge posted it. */
    private fun lastMessage(fragment: BrowserFragment): JSONObject {
        val js = shadowOf(fragment.webView!!).lastEvaluatedJavascript
        // The last script has the form window.postMessage({...}, '*'). Cutting after the opening
        // call and before the last ", '*')" leaves only the JSON object.
        return JSONObject(js.substringAfter("window.postMessage(").substringBeforeLast(", '*')"))
    }

    @Test
    fun opensTheAppOfAnIdWithTheBridgeAndAnswersBadJsonWithInvalidParams() {
        val intent = Intent(RuntimeEnvironment.getApplication(), VkBrowserActivity::class.java)
            .putExtra(VkBrowserActivity.KEY_APP_ID, 7L)
        val activity = Robolectric.buildActivity(VkBrowserActivity::class.java, intent).setup().get()
        val fragment = activity.fragment as BrowserFragment
        // The bridge exists only once the app has loaded.
        idleUntil { fragment.bridge != null }
        val webView = shadowOf(fragment.webView!!)
        assertEquals("https://apps.example.org/notes", webView.lastLoadedUrl)
        assertEquals("Notes", fragment.appPresenter!!.appTitle)
        val bridge = webView.getJavascriptInterface(WebBridge.BRIDGE_NAME) as WebBridge
        // The object registered under BRIDGE_NAME in the WebView is the fragment's own bridge.
        assertSame(fragment.bridge, bridge)

        // Malformed JSON must be answered with an error message rather than throw.
        bridge.VKWebAppOpenExternalLink("{not json")

        val message = lastMessage(fragment)
        assertEquals("VKWebAppOpenExternalLink", message.getString("method"))
        assertEquals(ErrorCodes.ErrorCode.INVALID_PARAMS.code, message.getJSONObject("error").getInt("error_code"))
    }

    @Test
    fun everyBridgeCallIsNamedAsItsActionKindAnswers() {
        val names = ActionKind.values().map { it.methodName }
        // Class.methods returns public methods, inherited ones included, so every
        // JavaScript-exposed call of AuthBridgeBase is checked.
        val calls = AuthBridgeBase::class.java.methods.filter { it.isAnnotationPresent(JavascriptInterface::class.java) }
        // Comparing with an empty list makes a failure print the unnamed methods.
        assertEquals(emptyList<String>(), calls.map { it.name }.filter { it !in names })
    }

    @Test
    fun shortcutOpensItsAppInTheBrowserAndCloses() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ShortcutActivity::class.java)
            .putExtra(ShortcutActivity.KEY_APP_ID, 7L)
        val controller = Robolectric.buildActivity(ShortcutActivity::class.java, intent).setup()
        val shadow = shadowOf(controller.get())
        // The shortcut finishes itself after starting the browser, so finishing marks the handoff
        // as done.
        idleUntil { controller.get().isFinishing }
        val started = shadow.nextStartedActivity
        assertEquals(VkBrowserActivity::class.java.name, started.component!!.className)
        // The browser receives the whole application under KEY_APP, with the URL that the server
        // holds for app 7.
        val app = started.getParcelableExtra<com.vk.superapp.api.dto.app.WebApiApplication>(VkBrowserActivity.KEY_APP)!!
        assertEquals("https://apps.example.org/notes", app.webViewUrl)
        controller.destroy()
    }

    @Test
    fun tappingTheErrorReloadsThePage() {
        val intent = Intent(RuntimeEnvironment.getApplication(), VkBrowserActivity::class.java)
            .putExtra(VkBrowserActivity.KEY_APP_ID, 7L)
        val fragment = Robolectric.buildActivity(VkBrowserActivity::class.java, intent).setup().get().fragment as BrowserFragment
        idleUntil { fragment.bridge != null }
        // Puts the fragment into its error state so the error view can be tapped.
        fragment.appView.showError("Offline")

        fragment.errorView!!.performClick()

        assertEquals(View.GONE, fragment.errorView!!.visibility)
        assertEquals(View.VISIBLE, fragment.progressView!!.visibility)
        // A tap hides the error, shows progress and reloads the WebView exactly once.
        assertEquals(1, shadowOf(fragment.webView!!).reloadInvocations)
    }
}
