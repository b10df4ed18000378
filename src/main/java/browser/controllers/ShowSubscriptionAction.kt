package browser.controllers

import app.dialog2.SubscriptionConfirmSheet
import app.subscription.SubscriptionInfo
import com.vk.superapp.browser.ui.BrowserFragment
import deferred.Deferred
import jsbridge.ActionKind

class ShowSubscriptionAction(
    private val browser: BrowserFragment,
    private val appInfo: SubscriptionInfo,
    private val kind: ActionKind,
    private val deferred: Deferred
) : Function0<Unit> {

    /**
     * Shows the level's confirmation sheet for the current app: confirming resolves the deferred,
     * closing the sheet otherwise answers USER_DENIED.
     */
    override fun invoke() {
        val app = browser.currentApp() ?: return
        SubscriptionConfirmSheet.create(
            app, appInfo, ResolveDeferredAction(deferred), ShowSubscriptionDeniedAction(browser, deferred), EmptyAction
        ).show(browser.childFragmentManager, kind.methodName)
    }
}
