/*
 * Inflates one verification row and fills its title, info text and icon from a VerificationType.
 * Taps anywhere on the layout view pass the bound item to the listener's onTypeClick.
 */
package methodselector

import res.IdRes
import res.LayoutIds
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.model.DialogListener
import app.dialog.model.DialogType.VerificationType

internal class VerificationTypeViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(LayoutIds.method_selector_type_item, parent, false)
) {
    /**
     * The views are looked up once per holder and reused on every bind.
     */
    private val imageView: ImageView = itemView.findViewById(IdRes.method_selector_type_image)
    private val titleView: TextView = itemView.findViewById(IdRes.method_selector_type_title)
    private val infoView: TextView = itemView.findViewById(IdRes.method_selector_type_info)
    private val layoutView: View = itemView.findViewById(IdRes.method_selector_type_layout)

    fun bind(type: VerificationType, listener: DialogListener?) {
        titleView.text = type.title
        imageView.setImageResource(type.iconResId)
        infoView.text = type.info
        // Each bind replaces the previous click listener, so a recycled row reports only its
        // latest item. A null listener makes taps do nothing.
        layoutView.setOnClickListener {
            onTypeClick(listener, type, layoutView)
        }
    }

    private fun onTypeClick(listener: DialogListener?, type: VerificationType, view: View) {
        listener?.onTypeClick(type)
    }
}
