/*
 * Emits a TextEvent for each text change in a TextView. Each subscription adds its own
 * TextWatcherListener to the view and hands it to the observer as its Disposable, and disposing
 * removes only that watcher, so several subscribers can each have one. currentValue reports the
 * present text with start, before and count all zero.
 */
package app.binding

import io.reactivex.rxjava3.android.MainThreadDisposable
import android.text.Editable
import android.text.TextWatcher
import android.text.style.MetricAffectingSpan
import android.widget.TextView
import io.reactivex.rxjava3.core.Observer

class TextViewObservable(
    private val view: TextView
) : ViewValueObservable<TextEvent>() {

    override fun currentValue(): TextEvent {
        return TextEvent.create(
            view,
            view.text,
            0,
            0,
            0
        )
    }

    override fun subscribeListener(observer: Observer<in TextEvent>) {
        TextWatcherListener(view, observer)
            .also {
                observer.onSubscribe(it)
                view.addTextChangedListener(it)
            }
    }

    private class TextWatcherListener(
        private val view: TextView,
        private val observer: Observer<in TextEvent>
    ): MainThreadDisposable(), TextWatcher {

        override fun onDispose() {
            view.removeTextChangedListener(this)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (!isDisposed) {
                observer.onNext(TextEvent.create(view, s, start, before, count))
            }
        }

        /**
         * Runs after every edit while attached and removes each MetricAffectingSpan found from 0
         * to editable.length. As a result, no such span stays in the text once an edit completes.
         */
        override fun afterTextChanged(editable: Editable) {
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
