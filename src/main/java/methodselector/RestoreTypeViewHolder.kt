/*
 * Inflates one restore row and binds a RestoreType to it. The title goes on the button, and taps
 * go to the listener's onRestoreClick.
 */
package methodselector

import res.IdRes
import res.LayoutIds
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.model.DialogListener
import app.dialog.model.DialogType.RestoreType

internal class RestoreTypeViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(LayoutIds.method_selector_restore_item, parent, false)
) {

    private val restoreButton: TextView = itemView.findViewById(IdRes.method_selector_restore_button)

    fun bind(type: RestoreType, listener: DialogListener?) {
        restoreButton.text = type.title
        // The lambda captures the listener from this bind call, so a null listener makes taps do
        // nothing.
        restoreButton.setOnClickListener {
            onRestoreClick(listener)
        }
    }

    private fun onRestoreClick(listener: DialogListener?) {
        listener?.onRestoreClick()
    }
}
