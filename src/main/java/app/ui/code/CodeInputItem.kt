/*
 * A cell's contract: its view, its text, and whether it is enabled, focused or highlighted.
 */
package app.ui.code

import android.view.View

/**
 * One cell of the code input.
 */
interface CodeInputItem {
    val view: View

    fun setText(text: String)

    fun hasText(): Boolean

    fun setEnabled(enabled: Boolean)

    fun requestFocus(): Boolean

    fun focus(): Boolean

    fun setHighlighted(highlighted: Boolean)
}
