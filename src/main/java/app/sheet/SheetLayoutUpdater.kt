/*
 * Replays the entry animation when the sheet is shown and not collapsed, then applies full height
 * followed by peek height.
 */
package app.sheet

internal class SheetLayoutUpdater(
    private val controller: BottomSheetController,
) : Function0<Unit> {
    override fun invoke() {
        if (!controller.isCollapsed && controller.isShown) {
            controller.animateIn()
        }
        controller.applyHeight(controller.fullHeight())
        controller.applyHeight(controller.peekHeight())
    }
}
