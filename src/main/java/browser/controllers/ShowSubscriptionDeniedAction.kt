/*
 * Reports USER_DENIED for SHOW_SUBSCRIPTION_BOX over the browser bridge, if one exists, then
 * cancels the pending Deferred.
 */
package browser.controllers

import com.vk.superapp.browser.ui.BrowserFragment
import deferred.Deferred
import errors.ErrorCodes
import jsbridge.ActionKind

class ShowSubscriptionDeniedAction(
    private val browser: BrowserFragment,
    private val deferred: Deferred
) : Function0<Unit> {

    override fun invoke() {
        browser.bridge?.sendError(ActionKind.SHOW_SUBSCRIPTION_BOX, ErrorCodes.ErrorCode.USER_DENIED)
        // The Deferred is cancelled even when no bridge is present.
        deferred.cancel()
    }
}
