/*
 * Wraps error and end-of-stream calls as marker objects in the same list as plain events, so flush
 * can replay all three kinds through the delegate in call order.
 */
package app.player

import io.flutter.plugin.common.EventChannel

/**
 * Queues events until a delegate sink is attached, then forwards them in order.
 */
class BufferingEventSink : EventChannel.EventSink {
    internal class EndOfStream

    internal class ErrorEvent(
        val code: String,
        val message: String,
        val details: Any
    )

    private val buffer = ArrayList<Any>()
    private var delegate: EventChannel.EventSink? = null
    /**
     * Set after end of stream; once it is true, enqueue drops every later event, but the end
     * marker itself is queued before the flag flips.
     */
    private var closed = false

    /**
     * Replaying on attach delivers anything queued earlier; a replacement sink set later only gets
     * events sent after it is set.
     */
    fun setDelegate(sink: EventChannel.EventSink) {
        this.delegate = sink
        flush()
    }

    override fun error(code: String, message: String, details: Any) {
        enqueue(ErrorEvent(code, message, details))
        flush()
    }

    override fun endOfStream() {
        enqueue(EndOfStream())
        flush()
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
        val sink: EventChannel.EventSink = delegate ?: return

        for (event in buffer) {
            when (event) {
                is EndOfStream -> sink.endOfStream()
                is ErrorEvent -> sink.error(event.code, event.message, event.details)
                else -> sink.success(event)
            }
        }

        buffer.clear()
    }
}
