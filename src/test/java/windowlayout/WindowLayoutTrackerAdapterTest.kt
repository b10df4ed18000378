/*
 * Feeds WindowLayoutInfo values through a shared flow that the WindowInfoTracker object returns.
 * It checks that the adapter passes them to a Consumer through the given executor, and stops once
 * that consumer is removed.
 */
package windowlayout

import android.app.Activity
import androidx.core.util.Consumer
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import kotlinx.coroutines.flow.MutableSharedFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class WindowLayoutTrackerAdapterTest {

    /**
     * The extra buffer lets tryEmit succeed without suspending even if the collector has not yet
     * taken the previous value. With no buffer, tryEmit fails whenever a subscriber is not ready.
     */
    private val layouts = MutableSharedFlow<WindowLayoutInfo>(extraBufferCapacity = 4)
    private val tracker = object : WindowInfoTracker {
        override fun windowLayoutInfo(activity: Activity) = layouts
    }

    @Test
    fun aListenerGetsLayoutChangesUntilItIsRemoved() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = WindowLayoutTrackerAdapter(tracker)
        val received = ArrayList<Any?>()
        val consumer = Consumer<Any?> { received.add(it) }
        // Runs each task on the calling thread, so received is filled without waiting on another
        // thread.
        val direct = Executor { it.run() }

        adapter.addWindowLayoutListener(activity, direct, consumer)
        // A second add of the same consumer starts no second collection.
        adapter.addWindowLayoutListener(activity, direct, consumer)
        val changed = WindowLayoutInfo(emptyList())
        layouts.tryEmit(changed)
        adapter.removeWindowLayoutListener(consumer)
        layouts.tryEmit(WindowLayoutInfo(emptyList()))

        // Exactly one value is expected: a duplicate collection would deliver the first emit
        // twice, and delivery after removal would add the second.
        assertEquals(1, received.size)
        assertEquals(changed, received[0])
    }
}
