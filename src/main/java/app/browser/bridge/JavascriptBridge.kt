package app.browser.bridge

/**
 * An object a WebView exposes to its page under [bridgeName].
 */
interface JavascriptBridge {
    val bridge: Any
    val bridgeName: String
}
