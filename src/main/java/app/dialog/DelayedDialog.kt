package app.dialog

import android.os.Handler

class DelayedDialog : Dialog2 {
    private var delayMillis = 0L
    private lateinit var handler: Handler
    private var cancelled = false
    private lateinit var hideTask: Runnable
    private lateinit var delegate: Dialog2

    // shows the delegate once and drops a pending hide task
    override fun show() {
        // The flag becomes true on the first show. Later shows do nothing, and dismiss schedules
        // the hide only after a show.
        if (cancelled) return
        handler.removeCallbacks(hideTask)
        cancelled = true
        delegate.show()
    }

    override fun setOnCancelListener(listener: (Dialog2) -> Unit) {
        delegate.setOnCancelListener(listener)
    }

    /**
     * Runs the hide task immediately, but only once show has run.
     */
    fun runNow() {
        if (cancelled) {
            hideTask.run()
        }
    }

    override fun dismiss() {
        if (cancelled) {
            handler.postDelayed(hideTask, delayMillis)
        }
    }

    companion object
}
