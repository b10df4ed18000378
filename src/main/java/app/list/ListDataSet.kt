/*
 * Keeps two lists of RecyclerView adapter observers, one told about changes after they happen and
 * one told before, and sends each whole-set change or single-item insert or remove to every
 * observer in the matching list. Every notify method logs its name and position before notifying.
 * The companion builds AdapterObserver instances that pass each callback on to a
 * RecyclerView.Adapter. Before passing a position on, it adds the offset returned by a
 * StartPositionProvider, so the data set's rows can start further down the adapter.
 */
package app.list

import android.util.Log
import androidx.recyclerview.widget.RecyclerView

/**
 * Data set that reports its changes to registered adapter observers.
 */
abstract class ListDataSet : DataSet {

    /**
     * Observers told after a change. registerObserver fills this list and skips an observer that
     * is already present, with contains comparing by equals.
     */
    val observers = ArrayList<RecyclerView.AdapterDataObserver>()

    /**
     * Observers told before a change by the Pre methods. Nothing in this class adds to this list,
     * so callers add to it directly.
     */
    val preObservers = ArrayList<RecyclerView.AdapterDataObserver>()

    override fun notifyDataSetChanged() {
        Log.d("ListDataSet", "notifyDataSetChanged")
        observers.forEach { it.onChanged() }
    }

    override fun notifyDataSetPreChanged() {
        Log.d("ListDataSet", "notifyDataSetPreChanged")
        preObservers.forEach { it.onChanged() }
    }

    /**
     * Each single-item method sends a range of exactly one item, so a change to several items
     * takes one call per position.
     */
    fun notifyItemPreRemoved(position: Int) {
        Log.d("ListDataSet", "notifyItemPreRemoved(" + position + ")")
        preObservers.forEach { it.onItemRangeRemoved(position, 1) }
    }

    fun notifyItemPreInserted(position: Int) {
        Log.d("ListDataSet", "notifyItemPreInserted(" + position + ")")
        preObservers.forEach { it.onItemRangeInserted(position, 1) }
    }

    fun notifyItemRemoved(position: Int) {
        Log.d("ListDataSet", "notifyItemRemoved(" + position + ")")
        observers.forEach { it.onItemRangeRemoved(position, 1) }
    }

    fun notifyItemInserted(position: Int) {
        Log.d("ListDataSet", "notifyItemInserted(" + position + ")")
        observers.forEach { it.onItemRangeInserted(position, 1) }
    }

    /**
     * Adds only to observers, never to preObservers. A second call with the same observer is
     * ignored, so each registered observer gets each notification once.
     */
    override fun registerObserver(observer: RecyclerView.AdapterDataObserver) {
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
    }

    companion object ObserverFactory {

        fun createObserver(adapter: RecyclerView.Adapter<*>): RecyclerView.AdapterDataObserver {
            return createObserverWithProvider(adapter)
        }

        /**
         * The default provider returns 0, so observers made by createObserver pass positions to
         * the adapter unchanged.
         */
        fun createObserverWithProvider(
            adapter: RecyclerView.Adapter<*>,
            startPositionProvider: StartPositionProvider = object : StartPositionProvider {
                override fun getStartPosition(): Int = 0
            }
        ): RecyclerView.AdapterDataObserver {
            return AdapterObserver(adapter, startPositionProvider)
        }

        /**
         * Forwards data set changes to the adapter, shifted by the start position.
         */
        class AdapterObserver(
            private val adapter: RecyclerView.Adapter<*>,
            private val startPositionProvider: StartPositionProvider
        ) : RecyclerView.AdapterDataObserver() {

            override fun onChanged() {
                adapter.notifyDataSetChanged()
            }

            /**
             * Every range callback reads getStartPosition() at the moment it runs, so a change in
             * the provider's value takes effect at once. For example, with a start of 3,
             * positionStart 2 becomes adapter position 5, and itemCount is unchanged.
             */
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                adapter.notifyItemRangeChanged(startPositionProvider.getStartPosition() + positionStart,
                              itemCount)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                adapter.notifyItemRangeChanged(startPositionProvider.getStartPosition() + positionStart,
                              itemCount,
                              payload)
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                adapter.notifyItemRangeInserted(startPositionProvider.getStartPosition() + positionStart,
                              itemCount)
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                // A single-item move becomes one pairwise call with both ends shifted. Larger
                // moves fall back to the same call that onChanged() makes.
                if (itemCount == 1) {
                    adapter.notifyItemMoved(startPositionProvider.getStartPosition() + fromPosition,
                              startPositionProvider.getStartPosition() + toPosition)
                } else {
                    adapter.notifyDataSetChanged()
                }
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                adapter.notifyItemRangeRemoved(startPositionProvider.getStartPosition() + positionStart,
                              itemCount)
            }

        }

    }

    /**
     * Provider for the start position.
     */

    interface StartPositionProvider {

        /**
         * Offset added to every data-set position before the adapter is notified. It is read again
         * on each callback rather than cached.
         */
        fun getStartPosition(): Int
    }

}
