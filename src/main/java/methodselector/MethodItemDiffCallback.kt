/*
 * Tells RecyclerView's list differ when two DialogType items are the same row and when that row
 * must be rebound.
 */
package methodselector

import androidx.recyclerview.widget.DiffUtil
import app.dialog.model.DialogType
import app.dialog.model.DialogType.RestoreType
import app.dialog.model.DialogType.VerificationType

internal class MethodItemDiffCallback : DiffUtil.ItemCallback<DialogType>() {
    /**
     * Identity is the title alone, so items of different subtypes with equal titles count as the
     * same row.
     */
    override fun areItemsTheSame(oldItem: DialogType, newItem: DialogType): Boolean =
        oldItem.title == newItem.title

    override fun areContentsTheSame(oldItem: DialogType, newItem: DialogType): Boolean =
        isSameContent(oldItem, newItem)

    /**
     * Items of different subtypes never match. A VerificationType match also needs equal info and
     * icon.
     */
    fun isSameContent(oldItem: DialogType, newItem: DialogType): Boolean {
        when {
            oldItem is RestoreType && newItem is RestoreType ->
                return oldItem.title == newItem.title

            oldItem is VerificationType && newItem is VerificationType ->
                return oldItem.title == newItem.title
                        && oldItem.info == newItem.info
                        && oldItem.iconResId == newItem.iconResId

            else -> return false
        }
    }
}
