/*
 * Enlarges a view's touch area by giving its parent a TouchDelegate whose rect is the view's hit
 * rect grown on every side.
 */
package app.theme

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

object TouchAreas {

    fun increaseClickArea(targetView: View, amount: Int) {
        // A view without a View parent is left unchanged.
        val parentView: View = targetView.parent as? View ?: return
        parentView.post {
            applyTouchDelegate(targetView, amount, parentView)
        }
    }

    fun applyTouchDelegate(target: View, amount: Int, parent: View) {
        val rect = Rect()
        target.getHitRect(rect)
        // For example, a 40 by 40 hit rect with amount 10 becomes 60 by 60.
        rect.top -= amount
        rect.left -= amount
        rect.bottom += amount
        rect.right += amount
        parent.touchDelegate = TouchDelegate(rect, target)
    }
}
