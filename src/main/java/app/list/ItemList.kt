/*
 * Adapts a list of any items to a RecyclerView. Every row inflates the same layout, and the
 * binder's onCreate gives each row an ItemViewHolder that RowHolder keeps beside the view. On each
 * bind that ItemViewHolder goes to the binder's bind. ItemListBuilder collects the layout, binder
 * and optional click listener; build needs the first two.
 */
package app.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * List adapter whose rows are inflated from one layout and bound by an [ItemBinder]; a tap on a
 * row goes to the [ItemClickListener] with the row's item.
 */
class ItemList private constructor(
    private val layoutRes: Int,
    private val inflater: LayoutInflater,
    private val binder: ItemBinder,
    private val clickListener: ItemClickListener?,
) : RecyclerView.Adapter<ItemList.RowHolder>() {

    private var items: List<*> = emptyList<Any?>()

    fun submitList(list: List<*>) {
        // The list is kept by reference, not copied. notifyDataSetChanged rebinds every row, with
        // no diffing.
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        val itemView = inflater.inflate(layoutRes, parent, false)
        return RowHolder(itemView, binder.onCreate(itemView))
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items[position]
        binder.bind(holder.views, item, position)
        // The listener is set again on every bind, so it captures the item and position of the
        // latest bind. With no clickListener a tap does nothing.
        holder.itemView.setOnClickListener { clickListener?.onItemClick(it, item, position) }
    }

    class RowHolder(itemView: View, val views: ItemViewHolder) : RecyclerView.ViewHolder(itemView)

    interface ItemClickListener {
        fun onItemClick(item: View, data: Any?, position: Int)
    }

    class ItemListBuilder {
        private var layoutRes = 0
        private var inflater: LayoutInflater? = null
        private var binder: ItemBinder? = null
        private var clickListener: ItemClickListener? = null

        fun layout(layoutRes: Int, inflater: LayoutInflater) = apply {
            this.layoutRes = layoutRes
            this.inflater = inflater
        }

        fun itemBinder(binder: ItemBinder) = apply { this.binder = binder }

        fun itemClickListener(listener: ItemClickListener) = apply { this.clickListener = listener }

        fun build(): ItemList {
            // build throws IllegalStateException when layout or itemBinder was never called.
            // layout sets the layout and the inflater together.
            val inflater = checkNotNull(inflater) { "layout is not set" }
            val binder = checkNotNull(binder) { "itemBinder is not set" }
            return ItemList(layoutRes, inflater, binder, clickListener)
        }
    }
}
