package app.common

import androidx.recyclerview.widget.RecyclerView
import app.list.BlockItemDecoration

/**
 * Makes a list's own block decoration in place of the default one.
 */
fun interface BlockItemDecorationFactory {
    fun create(recyclerView: RecyclerView, fullWidth: Boolean): BlockItemDecoration
}
