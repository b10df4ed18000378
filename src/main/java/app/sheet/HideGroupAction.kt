/*
 * Shifts the group down by its own height, read at call time.
 */
package app.sheet

import android.view.ViewGroup

internal class HideGroupAction(
    private val group: ViewGroup,
) : Function0<Unit> {
    override fun invoke() {
        group.translationY = group.height.toFloat()
    }
}
