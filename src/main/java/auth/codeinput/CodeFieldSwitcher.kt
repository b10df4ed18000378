/*
 * Switches a code-entry screen between two inputs: an older error-stated edit text with its error
 * label, and a newer cell-based check field. isNewCodeActive records which input is shown. setCode
 * and focusActiveField act only on that input, while enabled state, watchers and input observation
 * go to both.
 */
package auth.codeinput

import android.text.TextWatcher
import android.widget.TextView
import app.extensions.makeVisible
import app.extensions.setGone
import app.extensions.toTextViewAccessor
import app.vk.auth.ViewUtils
import com.vk.auth.ui.VkAuthErrorStatedEditText
import com.vk.auth.verification.base.ui.VkCheckEditText
import io.reactivex.rxjava3.core.Observable

class CodeFieldSwitcher(
    private val oldCodeField: VkAuthErrorStatedEditText,
    private val oldErrorView: TextView,
    private val newCodeField: VkCheckEditText
) {

    var isNewCodeActive: Boolean = false
        private set

    fun setActiveField(useNewField: Boolean, digitsNumber: Int) {
        // A call that keeps the same field returns here and ignores digitsNumber. Since the flag
        // starts false, setActiveField(false, 6) on a new instance changes nothing.
        if (useNewField == isNewCodeActive) return
        isNewCodeActive = useNewField

        if (useNewField) {
            oldCodeField.setGone()
            oldErrorView.setGone()
            newCodeField.makeVisible()
        } else {
            newCodeField.setGone()
            oldCodeField.makeVisible()
            oldErrorView.makeVisible()
        }

        newCodeField.setDigitsNumber(digitsNumber)
    }

    fun setInputEnabled(enabled: Boolean) {
        oldCodeField.isEnabled = enabled
        newCodeField.setIsEnabled(enabled)
    }

    fun focusActiveField() {
        if (isNewCodeActive) {
            // The new field's focus request is posted 150 ms later and targets its currently
            // selected cell.
            newCodeField.postDelayed(
                { ViewUtils.requestFocusSafely(newCodeField.selectedCellView) },
                150L
            )
        } else {
            ViewUtils.requestFocusSafely(oldCodeField)
        }
    }

    fun clearOldError() {
        oldCodeField.setErrorState(false)
    }

    /**
     * Writes only to the active field and puts the cursor after the last character; the other
     * field keeps its text.
     */
    fun setCode(value: String) {
        if (isNewCodeActive) {
            newCodeField.setText(value)
            newCodeField.setSelection(value.length)
        } else {
            oldCodeField.setText(value)
            oldCodeField.setSelection(value.length)
        }
    }

    /**
     * The watcher is registered on both fields, so it also hears edits in the hidden one.
     */
    fun addTextWatcher(watcher: TextWatcher) {
        oldCodeField.addTextChangedListener(watcher)
        newCodeField.addTextChangedListener(watcher)
    }

    fun removeTextWatcher(watcher: TextWatcher) {
        oldCodeField.removeTextChangedListener(watcher)
        newCodeField.removeTextChangedListener(watcher)
    }

    fun observeInput(): Observable<*> {
        // Emits changes from either field, whether or not it is shown.
        return Observable.merge(
            oldCodeField.toTextViewAccessor(),
            newCodeField.textChangeEvents()
        )
    }
}
