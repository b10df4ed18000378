package app.player

import Fc.c_2

/**
 * Queues events until a delegate sink is attached, then forwards them in order.
 */
class BufferingEventSink : c_2.b_2 {
    internal class EndOfStream

    internal class ErrorEvent(
        val code: String,
        val message: String,
        val details: Any
    )

    private val buffer = ArrayList<Any>()
    private var delegate: c_2.b_2? = null
    /**
     * Once set, later events are dropped, so nothing can follow the end-of-stream marker.
     */
    private var closed = false

    fun setDelegate(sink: c_2.b_2) {
        this.delegate = sink
        flush()
    }

    override fun a(code: String, message: String, details: Any) {
        enqueue(ErrorEvent(code, message, details))
        flush()
    }

    override fun b() {
        enqueue(EndOfStream())
        flush()
        // Set only after the marker is queued and flushed, so the marker itself is kept.
        closed = true
    }

    override fun success(event: Any) {
        enqueue(event)
        flush()
    }

    private fun enqueue(event: Any) {
        if (closed) {
            return
        }

        buffer.add(event)
    }

    private fun flush() {
        // With no delegate yet, events stay buffered; setDelegate replays them in arrival order.
        val sink: c_2.b_2 = delegate ?: return

        for (event in buffer) {
            when (event) {
                is EndOfStream -> sink.b()
                is ErrorEvent -> sink.a(event.code, event.message, event.details)
                else -> sink.success(event)
            }
        }

        // Cleared after the replay, so each event reaches the delegate once.
        buffer.clear()
    }
}
