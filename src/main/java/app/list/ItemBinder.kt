package app.list

import android.view.View

/**
 * Creates the view holder of a row of an [ItemList] and binds an item to it.
 */
abstract class ItemBinder {
    abstract fun onCreate(itemView: View): ItemViewHolder

    abstract fun bind(referrer: ItemViewHolder, item: Any?, position: Int)
}
