/*
 * Registers a text watcher that passes only the changed text to a callback, and returns the
 * watcher so it can be removed later.
 */
package app.extensions

import android.text.TextWatcher
import android.widget.EditText

inline fun EditText.addOnTextChanged( crossinline listener: (CharSequence) -> Unit ): TextWatcher {
    object : TextWatcherAdapter() {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            listener.invoke(s)
        }

    }.let {
        addTextChangedListener(it)
        return it
    }
}
