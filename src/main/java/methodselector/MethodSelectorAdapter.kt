/*
 * Shows DialogType items with one view holder class per subtype. getItemViewType maps each item to
 * an integer code, and onCreateViewHolder builds the matching holder from that code.
 * onBindViewHolder then chooses a cast by holder class and passes the item and the current
 * listener to bind.
 */
package methodselector

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.dialog.model.DialogListener
import app.dialog.model.DialogType
import app.dialog.model.DialogType.RestoreType
import app.dialog.model.DialogType.VerificationType

/**
 * Reuses holders by view type and compares items with MethodItemDiffCallback. Row taps reach the
 * listener.
 */
internal class MethodSelectorAdapter(
    private var listener: DialogListener? = null
) : ListAdapter<DialogType, RecyclerView.ViewHolder>(
    MethodItemDiffCallback()
) {

    /**
     * Holders capture the listener when they are bound, so rows bound earlier keep the old
     * listener until they are rebound.
     */
    fun setListener(listener: DialogListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            RESTORE_TYPE -> RestoreTypeViewHolder(parent)
            VERIFICATION_TYPE -> VerificationTypeViewHolder(parent)
            else -> error("Unknown viewType = $viewType")
        }
    }

    override fun getItemViewType(position: Int): Int {
        // With no else branch, this requires DialogType to have only these two subtypes.
        return when (getItem(position)) {
            is RestoreType -> RESTORE_TYPE
            is VerificationType -> VERIFICATION_TYPE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItem(position)
        when (holder) {
            is VerificationTypeViewHolder -> holder.bind(type as VerificationType, listener)
            is RestoreTypeViewHolder -> holder.bind(type as RestoreType, listener)
        }
    }

    private companion object {
        private const val RESTORE_TYPE = 0
        private const val VERIFICATION_TYPE = 1
    }
}
