package browser.controllers

import actions.ActionKind
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.browser.ui.BrowserFragment

class UnsupportedAppAction(
    private val browser: BrowserFragment,
    private val kind: ActionKind,
    private val application: WebApiApplication
) : Function1<Any?, Unit> {

    override fun invoke(event: Any?) {
        throw NullPointerException()
    }
}
