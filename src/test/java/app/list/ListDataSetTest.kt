/*
 * Checks ListDataSet change forwarding: an observer made by createObserverWithProvider shifts
 * every position by the provider's start position before notifying the adapter, and pre-change
 * notifications reach only preObservers. It also checks ListSearch.indexOfFirst, including a null
 * match and the -1 for no match.
 */
package app.list

import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListDataSetTest {

    /**
     * Records each adapter notification as text so the order and arguments can be compared in one
     * assert.
     */
    private class Recorder : RecyclerView.AdapterDataObserver() {
        val calls = ArrayList<String>()
        override fun onChanged() { calls.add("changed") }
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { calls.add("changed $positionStart $itemCount") }
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { calls.add("inserted $positionStart $itemCount") }
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { calls.add("removed $positionStart $itemCount") }
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) { calls.add("moved $fromPosition $toPosition") }
    }

    private class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * A fixed count of 20 keeps the shifted positions inside the adapter's range; no views are
         * ever built.
         */
        override fun getItemCount() = 20
        override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): RecyclerView.ViewHolder = error("unused")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
    }

    @Test
    fun changesReachTheAdapterShiftedByTheStartPosition() {
        val adapter = Adapter()
        val recorder = Recorder()
        adapter.registerAdapterDataObserver(recorder)
        val dataSet = object : ListDataSet() {}
        val observer = ListDataSet.createObserverWithProvider(adapter, object : ListDataSet.StartPositionProvider {
            override fun getStartPosition() = 3
        })
        dataSet.registerObserver(observer)
        // The same observer is registered twice, yet each change reaches the recorder only once.
        dataSet.registerObserver(observer)

        dataSet.notifyItemInserted(0)
        // With start 3, remove at 2 becomes "removed 5 1"; insert at 0 became "inserted 3 1".
        dataSet.notifyItemRemoved(2)
        // A single-item move from 1 to 4 is shifted to 4 and 7.
        observer.onItemRangeMoved(1, 4, 1)
        // A move of two items is not forwarded as a move; the recorder sees a full "changed"
        // instead.
        observer.onItemRangeMoved(1, 4, 2)
        dataSet.notifyDataSetChanged()

        assertEquals(listOf("inserted 3 1", "removed 5 1", "moved 4 7", "changed", "changed"), recorder.calls)
    }

    @Test
    fun preChangesGoOnlyToPreObservers() {
        val dataSet = object : ListDataSet() {}
        val after = Recorder()
        val before = Recorder()
        dataSet.registerObserver(after)
        // before is a plain Recorder in preObservers, so it gets position 1 unshifted.
        dataSet.preObservers.add(before)

        dataSet.notifyItemPreInserted(1)
        dataSet.notifyDataSetPreChanged()

        assertEquals(listOf("inserted 1 1", "changed"), before.calls)
        assertEquals(emptyList<String>(), after.calls)
    }

    @Test
    fun searchFindsTheFirstMatchOrMinusOne() {
        val list = listOf("a", null, "b", null)

        // A null value matches the first null, at index 1.
        assertEquals(1, ListSearch.indexOfFirst(list, ListSearch.matchesValue(null)))
        assertEquals(2, ListSearch.indexOfFirst(list, ListSearch.matchesValue("b")))
        assertEquals(-1, ListSearch.indexOfFirst(list, ListSearch.matchesValue("c")))
    }
}
