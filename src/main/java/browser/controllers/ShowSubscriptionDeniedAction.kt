package browser.controllers

import actions.ActionKind
import com.vk.superapp.browser.ui.BrowserFragment
import deferred.Deferred
import errors.ErrorCodes

class ShowSubscriptionDeniedAction(
    private val browser: BrowserFragment,
    private val deferred: Deferred
) : Function0<Unit> {

    /**
     * Reports USER_DENIED for the subscription box, then cancels the deferred.
     */
    override fun invoke() {
        browser.getApplication().dispatch(ActionKind.SHOW_SUBSCRIPTION_BOX, ErrorCodes.Code.USER_DENIED)
        deferred.cancel()
    }
}
