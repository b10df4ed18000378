package app.dialog

import android.os.Handler
import android.os.Looper

/**
 * Shows its delegate only after showDelayMillis, so short loads show no dialog, and hides it
 * delayMillis after dismiss, so a shown dialog does not flicker away.
 */
class DelayedDialog(
    delegate: Dialog2,
    private val showDelayMillis: Long,
    delayMillis: Long,
    handler: Handler = Handler(Looper.getMainLooper())
) : Dialog2 {
    private var delayMillis = 0L
    private lateinit var handler: Handler
    private var cancelled = false
    private lateinit var hideTask: Runnable
    private lateinit var delegate: Dialog2
    private val showTask = Runnable { show() }

    init {
        this.delegate = delegate
        this.delayMillis = delayMillis
        this.handler = handler
        // Hiding clears the flag, so the dialog can be shown again.
        hideTask = Runnable {
            this.delegate.dismiss()
            cancelled = false
        }
    }

    fun showDelayed() {
        handler.removeCallbacks(showTask)
        handler.postDelayed(showTask, showDelayMillis)
    }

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
        handler.removeCallbacks(showTask)
        if (cancelled) {
            handler.removeCallbacks(hideTask)
            hideTask.run()
        }
    }

    // A show that is still pending is dropped.
    override fun dismiss() {
        handler.removeCallbacks(showTask)
        if (cancelled) {
            handler.postDelayed(hideTask, delayMillis)
        }
    }

    companion object
}
