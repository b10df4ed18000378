/*
 * A view that keeps a checked flag through Checkable and adds the checked state to its drawable
 * state, so state-based drawables can react. Changing the flag refreshes the drawable state. The
 * flag is also written into a SavedState parcel so it survives recreation.
 */
package app.ui.text

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import widget.BaseView

internal class CheckableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    BaseView(context, attrs, defStyle), Checkable {
    private var checked = false
    override fun isChecked(): Boolean {
        return checked
    }

    override fun setChecked(checked: Boolean) {
        // Skips the refresh when the value is unchanged, so repeated calls with the same value do
        // no work.
        if (checked != this.checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }

    override fun toggle() {
        setChecked(!checked)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        return if (checked) {
            // Extra slots are reserved for CHECKED_STATE_SET before merging, because
            // mergeDrawableStates writes into space the base array leaves free.
            View.mergeDrawableStates(
                super.onCreateDrawableState(extraSpace + CHECKED_STATE_SET.size),
                CHECKED_STATE_SET
            )
        } else {
            super.onCreateDrawableState(extraSpace)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val ss: SavedState = SavedState(super.onSaveInstanceState())
        ss.checked = checked
        return ss
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Any other state goes to the base class untouched, since only SavedState carries the
        // flag.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        checked = state.checked
        // Setting the field directly bypasses setChecked, so the drawable state has to be
        // refreshed by hand here.
        refreshDrawableState()
    }

    internal class SavedState : View.BaseSavedState {
        var checked = false
        internal constructor(superState: Parcelable?) : super(superState)
        internal constructor(`in`: Parcel) : super(`in`) {
            // Read back as an int after the base fields: 1 means checked and 0 means not, matching
            // the order in writeToParcel.
            checked = `in`.readInt() != 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(if (checked) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState>
            init {
                CREATOR = object: Parcelable.Creator<SavedState> {
                    override fun createFromParcel(`in`: Parcel): SavedState {
                        return SavedState(`in`)
                    }

                    override fun newArray(size: Int): kotlin.Array<SavedState?> {
                        return kotlin.arrayOfNulls(size)
                    }
                }
            }
        }
    }

    companion object {
        private val CHECKED_STATE_SET = intArrayOf(
            android.R.attr.state_checked
        )
    }
}
