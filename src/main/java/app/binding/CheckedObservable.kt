/*
 * Turns a CompoundButton's checked state into an Observable of Booleans. Each subscription builds
 * a CheckedListener, passes it to the observer as its Disposable, then sets it as the button's
 * checked-change listener; disposing sets that listener back to null.
 */
package app.binding

import io.reactivex.rxjava3.android.MainThreadDisposable
import android.widget.CompoundButton
import io.reactivex.rxjava3.core.Observer

class CheckedObservable (
    private val compoundButton: CompoundButton
) : ViewValueObservable<Boolean>() {

    override fun subscribeListener(observer: Observer<in Boolean>) {
        CheckedListener(compoundButton, observer)
            .also {
                observer.onSubscribe(it)
                // The button holds only one checked-change listener, so a later subscription
                // replaces the listener of an earlier one.
                compoundButton.setOnCheckedChangeListener(it)
            }
    }

    override fun currentValue(): Boolean {
        return compoundButton.isChecked
    }

    private class CheckedListener(
        private val compoundButton: CompoundButton,
        private val observer: Observer<in Boolean>
    ): MainThreadDisposable(), CompoundButton.OnCheckedChangeListener {

        override fun onDispose() {
            compoundButton.setOnCheckedChangeListener(null)
        }

        override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
            if (!isDisposed) {
                observer.onNext(checked)
            }
        }
    }
}
