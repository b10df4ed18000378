// Stand-in for the outside paginated-list view (an outside list library that no registry here
// serves): a frame around its RecyclerView that keeps one item decoration and one extra decoration,
// each replacing the one set before it.
package com.vk.lists

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

open class RecyclerPaginatedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    val recyclerView: RecyclerView = RecyclerView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }

    private var itemDecoration: RecyclerView.ItemDecoration? = null
    private var decoration: RecyclerView.ItemDecoration? = null

    fun setItemDecoration(itemDecoration: RecyclerView.ItemDecoration) {
        this.itemDecoration?.let { recyclerView.removeItemDecoration(it) }
        this.itemDecoration = itemDecoration
        recyclerView.addItemDecoration(itemDecoration)
    }

    fun setDecoration(decoration: RecyclerView.ItemDecoration) {
        this.decoration?.let { recyclerView.removeItemDecoration(it) }
        this.decoration = decoration
        recyclerView.addItemDecoration(decoration)
    }
}
