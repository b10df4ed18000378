package app.common

import android.webkit.WebView
import app.browser.bridge.JavascriptBridge

fun WebView.addJsInterface(jsInterface: JavascriptBridge) {
    addJavascriptInterface(jsInterface.bridge, jsInterface.bridgeName)
}

/**
 * Returns no result: the callback is null, and the fallback URL yields none either.
 */
fun WebView.evaluateJs(js: String) {
    try {
        evaluateJavascript(js, null)
    } catch (e: Exception) {
        // Fall back to a javascript: URL when evaluateJavascript fails
        loadUrl("javascript:$js")
    }
}
