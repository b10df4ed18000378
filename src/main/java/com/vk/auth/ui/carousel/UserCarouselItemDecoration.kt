/*
 * Adds half the spacing on each side of every item, and gives the first and last items extra outer
 * padding that centres the row while all the items fit.
 */
package com.vk.auth.ui.carousel

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import utils.DensityUtils

/**
 * Spaces the carousel's accounts apart and centres them while they fit in [recyclerView].
 */
internal class UserCarouselItemDecoration(private val recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {

    private val spacing = DensityUtils.dpToPx(8)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val count = state.itemCount
        val itemWidth = view.layoutParams.width.coerceAtLeast(0) + spacing
        // Example with spacing 8: width 600 and 3 items of width 100 give (600 - 324) / 2 = 138 at
        // each end; a row wider than the view clamps this to 0.
        val sidePadding = ((recyclerView.width - count * itemWidth) / 2).coerceAtLeast(0)
        val position = parent.getChildAdapterPosition(view)
        outRect.left = spacing / 2 + if (position == 0) sidePadding else 0
        outRect.right = spacing / 2 + if (position == count - 1) sidePadding else 0
    }
}
