package app.list

import androidx.recyclerview.widget.RecyclerView

/**
 * A data set that tells registered adapter observers about its changes.
 */
interface DataSet {
    fun notifyDataSetChanged()

    fun notifyDataSetPreChanged()

    fun registerObserver(observer: RecyclerView.AdapterDataObserver)
}
