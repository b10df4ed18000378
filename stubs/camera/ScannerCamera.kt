/*
 * Stand-in for the device camera that the code scanner films with, which this host lacks: the
 * frames put in with [show] go to the preview that is open (or wait for the next one to open).
 */
package camera

import android.graphics.Bitmap

object ScannerCamera {
    private var preview: ((Bitmap) -> Unit)? = null
    private val waiting = ArrayList<Bitmap>()

    fun open(onFrame: (Bitmap) -> Unit) {
        preview = onFrame
        val frames = waiting.toList()
        waiting.clear()
        frames.forEach { onFrame(it) }
    }

    fun close() {
        preview = null
    }

    fun show(frame: Bitmap) {
        preview?.invoke(frame) ?: waiting.add(frame)
    }
}
