/*
 * Provides empty beforeTextChanged and afterTextChanged bodies, so subclasses only need to
 * implement onTextChanged.
 */
package app.extensions

import android.text.Editable
import android.text.TextWatcher

public abstract class TextWatcherAdapter : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable) {

    }
}
