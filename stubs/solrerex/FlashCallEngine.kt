package solrerex

import android.content.Context
import app.solrerex.SolrerexController

/**
 * Stand-in for the outside flash-call verification SDK that the host app registers as
 * SolrerexPresenter.controllerProvider. It has no telephony of its own: the phone's incoming call
 * or SMS is handed in through onIncomingCall/onSmsReceived, and it reads the code from it the way
 * the SDK does (the last digits of the calling number, or the digits of the SMS).
 */
class FlashCallEngine(private val callCodeLength: Int = 4) : SolrerexController {

    var isStarted = false
        private set
    var isFlashCall = false
        private set
    var isVisible = true
        private set
    var isPaused = false
        private set
    var isFinished = false
        private set
    var isCancelled = false
        private set
    var session: String? = null
        private set

    private var onCode: ((String) -> Unit)? = null
    private var pendingCode: String? = null

    override fun start(
        context: Context,
        phone: String,
        token: String,
        country: String?,
        session: String?,
        flashCall: Boolean,
        onCode: (String) -> Unit
    ) {
        this.session = session
        this.isFlashCall = flashCall
        this.onCode = onCode
        isStarted = true
    }

    /** A call came in from [number]; in flash-call mode its last digits are the code. */
    fun onIncomingCall(number: String) {
        if (!isStarted || !isFlashCall) return
        deliver(number.filter { it.isDigit() }.takeLast(callCodeLength))
    }

    /** An SMS came in; without the flash call its digits are the code. */
    fun onSmsReceived(text: String) {
        if (!isStarted || isFlashCall) return
        deliver(text.filter { it.isDigit() })
    }

    private fun deliver(code: String) {
        if (isFinished || isCancelled || code.isEmpty()) return
        // A code read while the screen is paused is handed on when it resumes.
        if (isPaused) pendingCode = code else onCode?.invoke(code)
    }

    override fun setVisible(visible: Boolean) {
        isVisible = visible
    }

    override fun pause() {
        isPaused = true
    }

    override fun resume() {
        isPaused = false
        pendingCode?.let {
            pendingCode = null
            deliver(it)
        }
    }

    override fun finish() {
        isFinished = true
    }

    override fun cancel() {
        isCancelled = true
    }
}
