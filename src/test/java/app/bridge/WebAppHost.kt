package app.bridge

import android.content.Intent
import android.os.Looper
import apiserver.ApiServer
import apiserver.WebAppData
import app.api.ApiAuthState
import app.api.ApiConfig
import app.api.ApiManager
import app.browser.bridge.WebBridge
import com.vk.superapp.browser.ui.BrowserFragment
import com.vk.superapp.browser.ui.VkBrowserActivity
import com.vk.superapp.browser.ui.WebAppLoader
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * A web app opened in the browser with the API server stand-in behind it, signed in as user 42;
 * the page's calls go to [bridge] and what the page gets back is read with [lastMessage].
 */
class WebAppHost(appId: Long = APP_ID, setUp: (ApiServer) -> Unit = {}) {
    val server: ApiServer = ApiServer().start()
    val controller: ActivityController<VkBrowserActivity>
    val fragment: BrowserFragment
    val bridge: WebBridge

    init {
        server.data.part(WebAppData::class.java) { WebAppData() }
            .add(WebAppData.WebApp(appId, "Notes", "https://apps.example.org/notes"))
        setUp(server)
        val tokens = server.data.issueTokens(USER_ID)
        WebAppLoader.api = ApiManager(ApiConfig(server.host), ApiAuthState(tokens.accessToken, tokens.refreshToken))
        val intent = Intent(RuntimeEnvironment.getApplication(), VkBrowserActivity::class.java)
            .putExtra(VkBrowserActivity.KEY_APP_ID, appId)
        controller = Robolectric.buildActivity(VkBrowserActivity::class.java, intent).setup()
        fragment = controller.get().fragment as BrowserFragment
        idleUntil { fragment.bridge != null }
        bridge = fragment.bridge!!
    }

    /** Runs the main looper until [done], while work runs on other threads. */
    fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private var seen: String? = null

    private fun lastJs(): String? = fragment.webView?.let { shadowOf(it).lastEvaluatedJavascript }

    /** The message the page last got, or null before any. */
    fun lastMessage(): JSONObject? {
        val js = lastJs() ?: return null
        return JSONObject(js.substringAfter("window.postMessage(").substringBeforeLast(", '*')"))
    }

    /** Waits for the page's next message, a reply to [method] (or the event [method]). */
    fun reply(method: String): JSONObject {
        idleUntil { lastJs() !== seen && lastJs() != null }
        seen = lastJs()
        val message = lastMessage()!!
        check(message.optString("method", message.optString("event")) == method) { "No reply to $method: $message" }
        return message
    }

    fun close() {
        controller.pause().stop().destroy()
        WebAppLoader.api = null
        server.stop()
    }

    companion object {
        const val APP_ID = 7L
        const val USER_ID = 42L
    }
}
