package app.list

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.lists.BlockTypeProvider
import utils.DensityUtils

/**
 * Padding between the blocks of a wide layout: an item that opens a new block gets [padding] of
 * space above it. Block types come from the content adapter (unwrapped from a ListAdapterWrapper);
 * an adapter that tells none gets no padding.
 */
class PaddingDecoration(private val padding: Int = DensityUtils.dpToPx(8f)) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter.let { if (it is ListAdapterWrapper) it.wrapped else it }
        val blockTypes = adapter as? BlockTypeProvider ?: return
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && blockTypes.startsBlock(position)) outRect.top = padding
    }
}
