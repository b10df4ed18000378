/*
 * Keeps the code in a digits array, one string per position, and treats the RecyclerView cells
 * only as a display of it. Cell edits arrive through onTextChanged and onBackspace, which update
 * digits and move focus; notifyChanged then pushes the joined text to the TextWatchers and the Rx
 * stream. Writes this view makes into cells go through withoutEvents, so their callbacks are
 * ignored. setDigitsNumber must run before any text is set, since an empty array accepts nothing.
 */
package com.vk.auth.verification.base.ui

import android.content.Context
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.TextEvent
import app.ui.code.CodeInputAdapter
import app.ui.code.CodeInputCallback
import app.ui.code.CodeInputItem
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Code field with one cell a digit (CodeInputAdapter's cells): typing moves to the next cell,
 * backspace on an empty cell to the previous one. Its text is all the cells' digits joined.
 */
class VkCheckEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), CodeInputCallback {

    private val recycler = RecyclerView(context)
    private val adapter = CodeInputAdapter(this, 0)
    private var digits: Array<String> = emptyArray()
    private val watchers = mutableListOf<TextWatcher>()
    private val changes = PublishSubject.create<TextEvent>()
    /**
     * True while this view writes into cells; onTextChanged ignores callbacks during that time.
     */
    private var syncing = false
    // Holds the joined text for the change events, which name a TextView.
    private val textHolder = TextView(context)

    init {
        orientation = VERTICAL
        recycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recycler.adapter = adapter
        recycler.itemAnimator = null
        // A cell bound again shows the digit kept for its position.
        recycler.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // Cells are recycled and may be bound empty, so each attached cell is refilled
                // from digits without raising events.
                val position = recycler.getChildAdapterPosition(view)
                if (position in digits.indices) withoutEvents { itemAt(position)?.setText(digits[position]) }
            }

            override fun onChildViewDetachedFromWindow(view: View) = Unit
        })
        addView(recycler, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    val text: String
        get() = digits.joinToString("")

    /** The cell that takes the next digit: the first empty one, else the last; this view before the cells are laid out. */
    val selectedCellView: View
        get() {
            // Example: digits ["1", "2", "", ""] give index 2, and all filled gives the last
            // index. With no digits the index is -1, itemAt finds nothing, and the view itself is
            // returned.
            val index = digits.indexOfFirst { it.isEmpty() }.let { if (it < 0) digits.size - 1 else it }
            return itemAt(index)?.view ?: this
        }

    fun setDigitsNumber(digitsNumber: Int) {
        if (digitsNumber == digits.size) return
        // A new count clears every digit; passing the same count keeps the current code.
        digits = Array(digitsNumber) { "" }
        adapter.updateCount(digitsNumber)
    }

    fun setIsEnabled(enabled: Boolean) {
        isEnabled = enabled
        // itemAt returns null for cells that are not laid out, and those are skipped.
        digits.indices.forEach { itemAt(it)?.setEnabled(enabled) }
    }

    fun setText(value: String) {
        withoutEvents {
            digits.indices.forEach { index ->
                digits[index] = value.getOrNull(index)?.toString() ?: ""
                itemAt(index)?.setText(digits[index])
            }
        }
        // One change notification is sent after all cells are written, outside withoutEvents.
        notifyChanged()
    }

    fun setSelection(index: Int) {
        if (digits.isEmpty()) return
        // Out-of-range indexes clamp to the nearest cell, e.g. 6 on a 4-digit code focuses the
        // last cell.
        itemAt(index.coerceIn(0, digits.size - 1))?.requestFocus()
    }

    fun addTextChangedListener(watcher: TextWatcher) {
        watchers.add(watcher)
    }

    fun removeTextChangedListener(watcher: TextWatcher) {
        watchers.remove(watcher)
    }

    /** The joined text after every change. */
    fun textChangeEvents(): Observable<TextEvent> = changes

    override fun onTextChanged(text: String, position: Int) {
        if (syncing || position !in digits.indices) return
        if (text.length > 1) {
            // A pasted code fills the cells from this one on.
            setText(this.text.take(position) + text)
            // Focus goes to the cell after the pasted run, and setSelection clamps it to the last
            // cell.
            setSelection(position + text.length)
            return
        }
        digits[position] = text
        // After a digit in the last cell focus stays there; clearing a cell with empty text also
        // leaves focus where it is.
        if (text.isNotEmpty() && position < digits.size - 1) {
            itemAt(position + 1)?.requestFocus()
        }
        notifyChanged()
    }

    override fun onBackspace(position: Int) {
        // Acts only when the cell is already empty and is not the first: it clears the previous
        // cell and moves focus there. A filled cell loses its digit through onTextChanged instead.
        if (position !in digits.indices || digits[position].isNotEmpty() || position == 0) return
        digits[position - 1] = ""
        withoutEvents { itemAt(position - 1)?.setText("") }
        itemAt(position - 1)?.requestFocus()
        notifyChanged()
    }

    private fun itemAt(position: Int): CodeInputItem? =
        recycler.findViewHolderForAdapterPosition(position) as? CodeInputItem

    private inline fun withoutEvents(block: () -> Unit) {
        syncing = true
        try {
            block()
        } finally {
            syncing = false
        }
    }

    private fun notifyChanged() {
        val value = text
        val editable: Editable = SpannableStringBuilder(value)
        // Iterates a copy, so a watcher may add or remove watchers while it is called; each
        // watcher gets start 0, before 0 and a count equal to the whole length.
        watchers.toList().forEach {
            it.onTextChanged(value, 0, 0, value.length)
            it.afterTextChanged(editable)
        }
        // The holder's text is set before the event is emitted, so subscribers that read the view
        // see the new value.
        textHolder.text = value
        changes.onNext(TextEvent.create(textHolder, value, 0, 0, value.length))
    }
}
