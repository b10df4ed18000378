package threading

import android.os.Handler
import android.os.Looper

/**
 * Runs work on the main thread: at once when already there, or posted to its handler.
 */
object AsyncRunner {
    val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    // Runs at once on the main thread, else posts to it.
    fun runOnUiThread(action: () -> Unit) = runOn(mainHandler, action)

    // Always posted, so the action runs after the current main-thread task.
    fun runAsync(action: () -> Unit) {
        mainHandler.post(action)
    }

    fun runOn(handler: Handler, action: () -> Unit) {
        if (handler.looper.thread === Thread.currentThread()) {
            action()
        } else {
            handler.post(action)
        }
    }

    fun runDelayed(action: () -> Unit, delayMillis: Long, handler: Handler = mainHandler) {
        handler.postDelayed(action, delayMillis)
    }
}
