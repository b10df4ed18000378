/*
 * Checks setThrottledClick against the shared clickThrottle: a second tap right after the first is
 * dropped, and a tap after the interval goes through.
 */
package app.extensions

import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ViewExtensionsTest {

    @Test
    fun aSecondTapInsideTheIntervalIsDroppedAndOneAfterItGoesThrough() {
        val view = View(RuntimeEnvironment.getApplication())
        var clicks = 0
        view.setThrottledClick { clicks++ }
        // The throttle is shared: a click of an earlier test may still hold it.
        while (clickThrottle.isThrottling) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // Two clicks with no looper time between them: only the first reaches the listener.
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
        // After 500 ms of looper time the throttle has run out, so the next click counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        view.performClick()
        assertEquals(2, clicks)
    }
}
