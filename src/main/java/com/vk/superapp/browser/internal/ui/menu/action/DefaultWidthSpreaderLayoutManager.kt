/*
 * Lays out a RecyclerView's items in one line and makes each item an equal share of the padded
 * extent along the orientation, with scrolling off both ways. All three layout-params factories
 * pass their result through spreadMatchingParams, so the share is computed from the manager's size
 * and item count at the moment the params are made.
 */
package com.vk.superapp.browser.internal.ui.menu.action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * Делит доступное место поровну между всеми элементами вдоль ориентации
 */
internal class DefaultWidthSpreaderLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        super.generateDefaultLayoutParams().spreadMatchingParams()

    override fun generateLayoutParams(c: Context?, attrs: AttributeSet?): RecyclerView.LayoutParams =
        super.generateLayoutParams(c, attrs).spreadMatchingParams()
    override fun generateLayoutParams(lp: ViewGroup.LayoutParams?): RecyclerView.LayoutParams =
        super.generateLayoutParams(lp).spreadMatchingParams()
    /**
     * Both directions report false, so the user cannot scroll the list.
     */
    override fun canScrollHorizontally(): Boolean = false
    override fun canScrollVertically(): Boolean = false

    fun RecyclerView.LayoutParams.spreadMatchingParams() = apply {
        if (orientation == HORIZONTAL) {
            // Example: width 1080, 20 padding each side, 4 items gives 1040 / 4 = 260; with 3
            // items 346.67 rounds to 347, so the three together take 1041.
            width = ((this@DefaultWidthSpreaderLayoutManager.width - paddingLeft - paddingRight).toDouble() / itemCount).roundToInt()
        } else if (orientation == VERTICAL) {
            height = ((this@DefaultWidthSpreaderLayoutManager.height - paddingTop - paddingBottom).toDouble() / itemCount).roundToInt()
        }
    }
}
