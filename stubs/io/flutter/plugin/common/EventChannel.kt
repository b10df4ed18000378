// Stand-in for Flutter's event channel (Flutter's embedding is not served by any registry here):
// only its event sink, the receiver of a stream of events, an error, or the end of the stream.
package io.flutter.plugin.common

class EventChannel {
    interface EventSink {
        fun success(event: Any)

        /** An error event. */
        fun error(code: String, message: String, details: Any)

        /** The end of the stream. */
        fun endOfStream()
    }
}
