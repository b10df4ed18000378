/*
 * Describes one text change in a TextView: the view, its text, and the start, before and count
 * values from a TextWatcher callback. Instances come from create, which returns the private
 * SimpleTextEvent holding those values as read-only properties.
 */
package app.binding

import android.widget.TextView

abstract class TextEvent {

    abstract val view: TextView
    abstract val text: CharSequence
    abstract val start: Int
    abstract val before: Int
    abstract val count: Int

    companion object {

        fun create(
            view: TextView,
            text: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ): TextEvent {
            return SimpleTextEvent(
                view,
                text,
                start,
                before,
                count
            )
        }

    }

    private class SimpleTextEvent(
        override val view: TextView,
        override val text: CharSequence,
        override val start: Int,
        override val before: Int,
        override val count: Int
    ): TextEvent()
}
