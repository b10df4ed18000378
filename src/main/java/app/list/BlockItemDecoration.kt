package app.list

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.vk.lists.BlockTypeProvider
import ru.ixtalin.app.R

/**
 * Separates the blocks of a list: between two neighbouring items of different block types it
 * draws a divider of the given height with a shadow of the given blur, and the first and last
 * items get the top and bottom offsets. A full-width divider goes edge to edge; otherwise it spans
 * the items' column only.
 */
open class BlockItemDecoration(
    private val recyclerView: RecyclerView,
    private val blockTypes: BlockTypeProvider,
    private val fullWidth: Boolean
) : RecyclerView.ItemDecoration() {
    private var dividerHeight = 0
    private var dividerBlur = 0
    private var topOffset = 0
    private var bottomOffset = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(recyclerView.context, R.color.section_separator)
    }

    fun setOffsets(dividerHeight: Int, dividerBlur: Int, top: Int, bottom: Int) {
        this.dividerHeight = dividerHeight
        this.dividerBlur = dividerBlur
        topOffset = top
        bottomOffset = bottom
        paint.setShadowLayer(dividerBlur.toFloat(), 0f, 0f, paint.color)
        recyclerView.invalidateItemDecorations()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        if (position == 0) {
            outRect.top = topOffset
        } else if (blockTypes.startsBlock(position)) {
            // Room for the divider and its shadow on both sides.
            outRect.top = dividerHeight + 2 * dividerBlur
        }
        if (position == state.itemCount - 1) outRect.bottom = bottomOffset
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || !blockTypes.startsBlock(position)) continue
            val bottom = child.top - dividerBlur
            val left = if (fullWidth) 0 else child.left
            val right = if (fullWidth) parent.width else child.right
            c.drawRect(left.toFloat(), (bottom - dividerHeight).toFloat(), right.toFloat(), bottom.toFloat(), paint)
        }
    }
}

/**
 * Whether the item at [position] opens a new block: its block type differs from the one above it.
 */
internal fun BlockTypeProvider.startsBlock(position: Int): Boolean =
    position > 0 && getBlockType(position) != getBlockType(position - 1)
