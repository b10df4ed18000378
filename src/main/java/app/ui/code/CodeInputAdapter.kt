/*
 * RecyclerView adapter that shows a row of one-digit edit cells, as many as the last updateCount
 * call set. Each cell passes text changes and delete-key presses, together with its current
 * adapter position, to the shared CodeInputCallback, which decides what happens across cells. On
 * bind, the cell at selectedIndex takes focus and every cell gets margins that depend on screen
 * width.
 */
package app.ui.code

import app.R
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.extensions.addOnTextChanged
import app.extensions.setMargins
import utils.DensityUtils

internal class CodeInputAdapter(
    private val inputCallback: CodeInputCallback,
    private val selectedIndex: Int,
) : RecyclerView.Adapter<CodeInputAdapter.CodeViewHolder>() {

    /**
     * Starts at 0, so the list is empty until updateCount is called.
     */
    private var count = 0

    class CodeViewHolder(parent: ViewGroup, private val inputCallback: CodeInputCallback) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_one_digit_input, parent, false)
    ), CodeInputItem {
        private val editText: EditText = itemView.findViewById(R.id.code_edit_text)

        // Listeners are set once per cell and report the position the cell is bound at now.
        init {
            editText.addOnTextChanged {
                inputCallback.onTextChanged(it.toString(), adapterPosition)
            }
            editText.setOnKeyListener { hwView, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                    // Only ACTION_DOWN is handled, so a press calls onBackspace once and not again
                    // on release.
                    inputCallback.onBackspace(adapterPosition)
                }
                // Returning false leaves the key unconsumed, so the EditText still handles the
                // delete itself.
                false
            }
        }

        fun configure(hasFocus: Boolean) {
            if (hasFocus) {
                focus()
            }
            // Narrow screens get smaller horizontal margins.
            if (DensityUtils.getScreenSize(editText.context).x > 320) {
                editText.setMargins(DensityUtils.dpToPx(4), 0, DensityUtils.dpToPx(4), 0)
            } else {
                editText.setMargins(DensityUtils.dpToPx(3), 0, DensityUtils.dpToPx(3), 0)
            }
        }

        override val view: View get() = editText

        override fun setText(text: String) = editText.setText(text)

        override fun hasText(): Boolean {
            return editText.text.isNotEmpty()
        }

        override fun setEnabled(enabled: Boolean) {
            editText.isEnabled = enabled
        }

        override fun requestFocus() = editText.requestFocus()

        /**
         * Same as requestFocus; both return whether the EditText took focus.
         */
        override fun focus() = editText.requestFocus()

        override fun setHighlighted(highlighted: Boolean) {
            editText.setBackgroundResource(if (highlighted) {
                R.drawable.bg_ott_edit_text_focused
            } else {
                R.drawable.bg_ott_edit_text
            })
        }

        companion object
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CodeViewHolder {
        return CodeViewHolder(parent, inputCallback)
    }

    override fun onBindViewHolder(holder: CodeViewHolder, position: Int) {
        // selectedIndex is fixed at construction, so every rebind, including those that
        // updateCount causes, refocuses that same position.
        holder.configure(selectedIndex == position)
    }

    fun updateCount(count: Int) {
        this.count = count
        // Every item is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = count
}
