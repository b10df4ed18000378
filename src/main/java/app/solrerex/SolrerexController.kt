package app.solrerex

import android.content.Context

/**
 * The flash-call verification engine that the host app provides: it waits for the call (or, without
 * the phone permissions, the SMS) and hands the code it reads to [start]'s callback.
 */
interface SolrerexController {
    fun start(
        context: Context,
        phone: String,
        token: String,
        country: String?,
        session: String?,
        flashCall: Boolean,
        onCode: (String) -> Unit
    )

    fun setVisible(visible: Boolean)

    fun pause()

    fun resume()

    /** The code was used: the engine stops waiting. */
    fun finish()

    fun cancel()
}

/** Per-screen state of the flash-call verification. */
internal class StateHolder
