/*
 * Forwards a click to the controller's end-title listener, if set, passing
 * controller.endTitleView.
 */
package app.sheet

import android.view.View

internal class EndTitleClickLambda(
    private val controller: BottomSheetController,
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        val listener = controller.endTitleClickListener ?: return
        listener(controller.endTitleView)
    }
}
