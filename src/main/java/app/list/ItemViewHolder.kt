package app.list

import android.util.SparseArray
import android.view.View

/**
 * Keeps the views of one row by id.
 */
class ItemViewHolder {
    private val views = SparseArray<View>()

    fun setViews(vararg views: View) {
        views.forEach { this.views.put(it.id, it) }
    }

    fun getView(id: Int): View = views.get(id)
}
