/*
 * Shows the sheet's header shadow while a RecyclerView's scroll offset is past
 * BottomSheetController.shadowThreshold. onScrolled adds dy to a running offset for an immediate
 * update and schedules a main-thread exact read 16 ms later. That read reposts itself while
 * scrolling is true. Any scroll state change clears the flag and resyncs, so the loop ends after
 * its next run.
 */
package app.sheet

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class HeaderShadowScrollListener(
    private val recyclerView: RecyclerView,
    private val sheet: BottomSheetController,
) : RecyclerView.OnScrollListener() {
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private val shadowUpdater = Runnable { updateHeaderShadow(recyclerView) }

    /**
     * An estimate between exact reads; each computeVerticalScrollOffset call overwrites the
     * accumulated dy.
     */
    private var scrollOffset = 0
    private var scrolling = false

    private fun updateHeaderShadow(recyclerView: RecyclerView) {
        scrollOffset = recyclerView.computeVerticalScrollOffset()
        sheet.headerShadow.visibility =
            if (scrollOffset > BottomSheetController.shadowThreshold) View.VISIBLE else View.INVISIBLE
        if (scrolling) {
            handler.postDelayed(shadowUpdater, 16L)
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        scrolling = false
        scrollOffset = this.recyclerView.computeVerticalScrollOffset()
        sheet.headerShadow.visibility =
            if (scrollOffset > BottomSheetController.shadowThreshold) View.VISIBLE else View.INVISIBLE
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        scrollOffset += dy
        // Removing the pending runnable first keeps at most one update queued, however many scroll
        // events arrive.
        handler.removeCallbacks(shadowUpdater)
        scrolling = true
        handler.postDelayed(shadowUpdater, 16L)
        sheet.headerShadow.visibility =
            if (scrollOffset > BottomSheetController.shadowThreshold) View.VISIBLE else View.INVISIBLE
    }
}
