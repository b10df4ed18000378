/*
 * Checks that a link no app can open is reported back to the page with UNSUPPORTED_PLATFORM and
 * its URL. The report must still arrive when evaluateJavascript throws, by being loaded as a
 * javascript: URL instead. The bridge is built by hand around a presenter and a FailingWebView,
 * with no activity.
 */
package app.common

import android.webkit.ValueCallback
import android.webkit.WebView
import app.browser.bridge.WebBridge
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.browser.ui.BrowserPresenter
import com.vk.superapp.browser.ui.BrowserView
import com.vk.superapp.browser.ui.BrowserFragment
import errors.ErrorCodes
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExternalLinkReporterTest {

    /** A WebView whose evaluateJavascript fails, as on old engines. */
    class FailingWebView : WebView(RuntimeEnvironment.getApplication()) {
        /**
         * Throwing here forces the bridge onto its fallback, which loads the message as a URL.
         */
        override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
            throw IllegalStateException("no evaluateJavascript")
        }
    }

    @Test
    fun aLinkNoAppCanOpenIsReportedBackWithItsUrlThroughTheJavascriptUrlFallback() {
        // Makes startActivity throw when no activity matches the intent, as with the unknown
        // scheme used below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val webView = FailingWebView()
        val presenter = BrowserPresenter(BrowserView(BrowserFragment()), WebApiApplication(3, "App", "https://example.org"))
        val bridge = WebBridge(presenter)
        bridge.webView = webView

        bridge.VKWebAppOpenExternalLink("""{"url": "nosuchscheme://place"}""")

        // The fallback leaves the message in the last loaded URL; the javascript: prefix and the
        // postMessage wrapper are cut away to get the JSON.
        val js = shadowOf(webView).lastLoadedUrl
        val message = JSONObject(js.removePrefix("javascript:").substringAfter("window.postMessage(").substringBeforeLast(", '*')"))
        assertEquals("VKWebAppOpenExternalLink", message.getString("method"))
        val error = message.getJSONObject("error")
        assertEquals(ErrorCodes.ErrorCode.UNSUPPORTED_PLATFORM.code, error.getInt("error_code"))
        // The state_description carries the URL that failed to open.
        assertEquals("nosuchscheme://place", error.getJSONObject("state_description").getString("url"))
    }
}
