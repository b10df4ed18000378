/*
 * A no-argument callback that dismisses the referenced dialog and does nothing while the reference
 * is null.
 */
package browser.controllers

import app.dialog.Dialog2
import kotlin.jvm.internal.Ref

class DismissDialogAction(
    private val dialog: Ref.ObjectRef<Dialog2?>
) : Function0<Unit> {

    override fun invoke() {
        dialog.element?.dismiss()
    }
}
