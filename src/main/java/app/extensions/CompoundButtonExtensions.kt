/*
 * Exposes a compound button's checked state as a CheckedObservable.
 */
package app.extensions

import android.widget.CompoundButton
import app.binding.CheckedObservable
import app.binding.ViewValueObservable

inline fun CompoundButton.checkedChanges(): ViewValueObservable<Boolean> {
    return CheckedObservable(this)
}
