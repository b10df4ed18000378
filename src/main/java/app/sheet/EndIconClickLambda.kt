/*
 * Forwards a click to the controller's end-icon listener, if set, passing controller.endIconView.
 */
package app.sheet

import android.view.View

internal class EndIconClickLambda(
    private val controller: BottomSheetController,
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        val listener = controller.endIconClickListener ?: return
        listener(controller.endIconView)
    }
}
