package app.binding

import ad.b_2
import android.widget.CompoundButton
import dd.q_2

class CheckedObservable (
    private val compoundButton: CompoundButton
) : ViewValueObservable() {

    override fun subscribeListener(observer: q_2<in Any?>) {
        // A CompoundButton holds a single change listener, so a newer subscription replaces this
        // one and only the latest observer gets changes.
        CheckedListener(compoundButton, observer)
            .also {
                observer.b(it)
                compoundButton.setOnCheckedChangeListener(it)
            }
    }

    override fun currentValue(): Boolean {
        return compoundButton.isChecked
    }

    private class CheckedListener(
        private val compoundButton: CompoundButton,
        private val observer: q_2<in Any?>
    ): b_2(), CompoundButton.OnCheckedChangeListener {

        override fun a() {
            // Setting null also drops a listener set by a later subscription.
            compoundButton.setOnCheckedChangeListener(null)
        }

        override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
            if (!d()) {
                observer.e(checked)
            }
        }
    }
}
