package browser.controllers

import actions.ActionKind
import appinfo.AppInfoHolder
import bridges.Checks
import com.vk.superapp.browser.ui.BrowserFragment

class ShowSubscriptionAction(
    private val browser: BrowserFragment,
    private val appInfo: AppInfoHolder,
    private val kind: ActionKind
) : Function0<Unit> {

    /**
     * Runs the check and reads the current app before throwing.
     */
    override fun invoke() {
        Checks.current()
        browser.currentApp()
        throw NullPointerException()
    }
}
