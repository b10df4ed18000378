package app.binding

import ad.b_2
import android.text.Editable
import android.text.TextWatcher
import android.text.style.MetricAffectingSpan
import android.widget.TextView
import dd.q_2

class TextViewObservable(
    private val view: TextView
) : ViewValueObservable() {

    /**
     * Zero start, before and count mark a snapshot of the current text rather than an edit.
     */
    override fun currentValue(): TextEvent {
        return TextEvent.create(
            view,
            view.text,
            0,
            0,
            0
        )
    }

    override fun subscribeListener(observer: q_2<in Any?>) {
        TextWatcherListener(view, observer)
            .also {
                observer.b(it)
                // Text watchers stack, so each subscriber gets its own watcher, and removing one
                // leaves the others in place.
                view.addTextChangedListener(it)
            }
    }

    private class TextWatcherListener(
        private val view: TextView,
        private val observer: q_2<in Any?>
    ): b_2(), TextWatcher {

        override fun a() {
            view.removeTextChangedListener(this)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (!d()) {
                observer.e(TextEvent.create(view, s, start, before, count))
            }
        }

        override fun afterTextChanged(editable: Editable) {
            // After every edit, all metric-affecting spans (text size, typeface and similar) are
            // stripped from the whole text, not only from the changed range.
            val spans: Array<out MetricAffectingSpan> = editable.getSpans(
                0,
                editable.length,
                MetricAffectingSpan::class.java
            )
            for (span in spans) {
                editable.removeSpan(span)
            }
        }
    }
}
