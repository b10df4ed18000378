package app.list

import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter that wraps the list's content adapter (to add rows of its own); [wrapped] is the
 * content adapter, which tells the items' block types.
 */
interface ListAdapterWrapper {
    val wrapped: RecyclerView.Adapter<*>
}
