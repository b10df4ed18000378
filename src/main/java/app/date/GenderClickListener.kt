/*
 * Turns a tap on a gender row into a call to the selector's callback, then closes the selector's
 * sheet.
 */
package app.date

import android.view.View
import app.list.ItemList
import app.model.Gender
import app.sheet.MenuBottomSheetAction

class GenderClickListener(private val selector: GenderSelector) : ItemList.ItemClickListener {
    internal fun handleSelection(
        view: View,
        item: MenuBottomSheetAction,
        position: Int,
    ) {
        selector.onGenderSelected(Gender.fromId(item.id))
        selector.dialog?.dismiss()
        // Setting dialog to null after dismissing means a second tap finds nothing, and the safe
        // call above it then does nothing.
        selector.dialog = null
    }

    override fun onItemClick(
        item: View,
        data: Any?,
        position: Int,
    ) {
        handleSelection(item, data as MenuBottomSheetAction, position)
    }
}
