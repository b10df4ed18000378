package browser.controllers

import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.browser.ui.BrowserFragment
import errors.ErrorCodes
import jsbridge.ActionKind

class UnsupportedAppAction(
    private val browser: BrowserFragment,
    private val kind: ActionKind,
    private val application: WebApiApplication
) : Function1<Any?, Unit> {

    /**
     * Answers the page's call with UNSUPPORTED_PLATFORM: the app cannot do it here.
     */
    override fun invoke(event: Any?) {
        browser.bridge?.sendError(kind, ErrorCodes.ErrorCode.UNSUPPORTED_PLATFORM, "${application.title} is not supported")
    }
}
