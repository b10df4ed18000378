/*
 * A one-argument event callback that ignores the event value and dismisses whichever dialog the
 * shared reference holds at call time, if any.
 */
package browser.controllers

import jsbridge.ActionKind
import com.vk.superapp.browser.ui.BrowserFragment
import app.dialog.Dialog2
import kotlin.jvm.internal.Ref

class DismissOnEventAction(
    private val dialog: Ref.ObjectRef<Dialog2?>,
    private val browser: BrowserFragment,
    private val kind: ActionKind
) : Function1<Any?, Unit> {
    override fun invoke(event: Any?) {
        dialog.element?.dismiss()
    }
}
