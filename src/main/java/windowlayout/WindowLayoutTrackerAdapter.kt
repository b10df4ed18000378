package windowlayout

import android.app.Activity
import java.util.concurrent.Executor

class WindowLayoutTrackerAdapter(
    val tracker: u2.f_2,
    val adapter: s2.a_2
) : u2.f_2 {

    constructor(
        tracker: u2.f_2
    ) : this(tracker, s2.a_2())

    override fun a(activity: Activity) = tracker.a(activity)

    fun addWindowLayoutListener(
        activity: Activity,
        executor: Executor,
        consumer: W.a_2<Any>
    ) {
        val flow = tracker.a(activity)
        adapter.a(executor, consumer, flow)
    }

    fun removeWindowLayoutListener(
        consumer: W.a_2<Any>
    ) {
        adapter.b(consumer)
    }

}
