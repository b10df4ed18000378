package launcher

import com.vk.superapp.api.dto.app.WebApiApplication

/**
 * Builds the address a web app is opened at: its page with the launch parameters as query.
 */
class AppLauncher {
    fun buildUrl(app: WebApiApplication, launchParams: String?): String {
        if (launchParams.isNullOrEmpty()) return app.webViewUrl
        val separator = if (app.webViewUrl.contains('?')) "&" else "?"
        return app.webViewUrl + separator + launchParams.removePrefix("?")
    }
}
