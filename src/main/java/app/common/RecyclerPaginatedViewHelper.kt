/*
 * Prepares a paginated list's RecyclerView for narrow and wide screens. attachItemDecoration
 * builds a block decoration, stores it in a view tag, and passes it to setItemDecoration through
 * doActionSafely. It then calls configureRecyclerView, which sets overlay scrollbars, turns off
 * padding clipping, and applies the vertical padding. Side padding and an extra PaddingDecoration
 * are added only on wide layouts.
 */
package app.common

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.extensions.doActionSafely
import app.list.BlockItemDecoration
import app.list.ListAdapterWrapper
import app.list.PaddingDecoration
import com.vk.lists.BlockTypeProvider
import com.vk.lists.RecyclerPaginatedView
import kotlin.math.max
import tags.TagKeys as ViewTags
import utils.DensityUtils

fun RecyclerPaginatedView.configureRecyclerView(
    context: Context,
    wideMargins: Boolean = false,
    topPadding: Int = 0,
    bottomPadding: Int = 0
) {
    this.recyclerView.apply {
        scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        clipToPadding = false
        applyHorizontalPadding(context, wideMargins, topPadding, bottomPadding)
    }
}

fun RecyclerView.applyHorizontalPadding(
    context: Context,
    wideMargins: Boolean,
    topPadding: Int,
    bottomPadding: Int
) {
    if (DensityUtils.isWideLayout(context)) {
        val horizontalPadding = context.getHorizontalPadding(wideMargins)
        setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding)
    } else {
        setPadding(0, topPadding, 0, bottomPadding)
    }
}

fun Context.getHorizontalPadding(wideMargins: Boolean): Int {
    // Side padding centres the content. On a 1000dp-wide screen, wide margins give max(64, 100) =
    // 100dp and normal margins give max(16, 38) = 38dp. The result is converted to pixels and
    // truncated.
    val padding = DensityUtils.dpToPx(
        if (wideMargins) {
            max(64f, (resources.configuration.screenWidthDp - 800) / 2f)
        } else {
            max(16f, (resources.configuration.screenWidthDp - 924) / 2f)
        }
    )
    return padding.toInt()
}

fun RecyclerPaginatedView.attachItemDecoration(
    itemDecorationFactory: BlockItemDecorationFactory? = null,
    reserveTopDivider: Boolean = true,
    topPadding: Int = 0
): BlockItemDecoration {
    val wideLayout = DensityUtils.isWideLayout(recyclerView.context)
    val decoration = if (itemDecorationFactory != null) {
        // The boolean passed to the decoration is true only on narrow layouts.
        itemDecorationFactory.create(recyclerView, !wideLayout)
    } else {
        // A ListAdapterWrapper is unwrapped so the decoration sees the inner adapter. The cast
        // throws if that adapter is not a BlockTypeProvider.
        val contentAdapter = recyclerView.adapter.let { if (it is ListAdapterWrapper) it.wrapped else it } as BlockTypeProvider
        BlockItemDecoration(recyclerView, contentAdapter, !wideLayout)
    }
    val dividerHeight = DensityUtils.dpToPx(2f)
    val dividerBlur = DensityUtils.dpToPx(3f)
    // An 8dp top offset is reserved only when the layout is wide and reserveTopDivider is set.
    decoration.setOffsets(
        dividerHeight,
        dividerBlur,
        if (wideLayout && reserveTopDivider) DensityUtils.dpToPx(8f) else 0,
        0
    )
    this.setTag(ViewTags.ITEM_DECORATION, decoration)
    recyclerView.doActionSafely {
        (this.getTag(ViewTags.ITEM_DECORATION) as RecyclerView.ItemDecoration?)?.let {
            this.setItemDecoration(it)
            // The tag is cleared after use, so a later run of the action finds null and installs
            // nothing again.
            this.setTag(ViewTags.ITEM_DECORATION, null)
        }
    }
    val context = recyclerView.context
    this.configureRecyclerView(context, topPadding = topPadding)
    if (wideLayout) {
        this.setDecoration(PaddingDecoration())
    }
    return decoration
}
