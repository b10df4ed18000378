/*
 * Wraps a WindowInfoTracker and forwards windowLayoutInfo unchanged. addWindowLayoutListener
 * passes the activity's layout flow, with the executor and consumer, to adapter.collect.
 * removeWindowLayoutListener passes that consumer to adapter.cancel. The one-argument constructor
 * creates a new PririLio.
 */
package windowlayout

import android.app.Activity
import androidx.core.util.Consumer
import androidx.window.layout.WindowInfoTracker
import java.util.concurrent.Executor
import pririlio.PririLio

class WindowLayoutTrackerAdapter internal constructor(
    val tracker: WindowInfoTracker,
    internal val adapter: PririLio
) : WindowInfoTracker {

    constructor(
        tracker: WindowInfoTracker
    ) : this(tracker, PririLio())

    override fun windowLayoutInfo(activity: Activity) = tracker.windowLayoutInfo(activity)

    fun addWindowLayoutListener(
        activity: Activity,
        executor: Executor,
        consumer: Consumer<Any?>
    ) {
        val flow = tracker.windowLayoutInfo(activity)
        adapter.collect(executor, consumer, flow)
    }

    fun removeWindowLayoutListener(
        consumer: Consumer<Any?>
    ) {
        adapter.cancel(consumer)
    }

}
