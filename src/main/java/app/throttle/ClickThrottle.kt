package app.throttle

import android.os.SystemClock

/**
 * Lets one click through per interval; clicks inside the interval after it are throttled.
 */
class ClickThrottle(private val interval: Long) {
    private var lastClickTime: Long? = null

    val isThrottling: Boolean
        get() = isWithin(interval)

    // True when a click is allowed now; an allowed click takes the slot.
    fun allowsClick(interval: Long = this.interval): Boolean {
        if (isWithin(interval)) return false
        acquire()
        return true
    }

    fun acquire() {
        lastClickTime = SystemClock.elapsedRealtime()
    }

    private fun isWithin(interval: Long): Boolean {
        val last = lastClickTime ?: return false
        return SystemClock.elapsedRealtime() - last < interval
    }

    companion object {
        private val shared = ClickThrottle(400)

        // True when a click comes inside the shared interval; otherwise the click takes the slot.
        @JvmStatic
        fun isThrottled(): Boolean = !shared.allowsClick()
    }
}
