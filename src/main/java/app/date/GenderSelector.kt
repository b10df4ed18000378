/*
 * Shows a bottom sheet with two genders and puts a check on the one passed in as selected. show()
 * builds a list whose binder and click listener hold this object. They read context and
 * onGenderSelected, and clear dialog after a choice. dialog keeps the sheet so that the listener
 * can dismiss it.
 */
package app.date

import android.content.Context
import android.view.LayoutInflater
import app.list.ItemList
import app.model.Gender
import app.resources.R
import app.sheet.BottomSheetFragment
import app.sheet.MenuBottomSheetAction

class GenderSelector(internal val context: Context, internal val onGenderSelected: (Gender) -> Unit, selected: Gender) {
    var dialog: BottomSheetFragment? = null

    /**
     * Built once, so the check stays on the gender given at construction. With FEMALE given, MALE
     * gets icon 0 and FEMALE gets ic_check.
     */
    private val items =
        listOf(createItem(Gender.MALE, selected), createItem(Gender.FEMALE, selected))

    fun show() {
        val genderList =
            ItemList.ItemListBuilder()
                .layout(R.layout.item_menu, LayoutInflater.from(context))
                .itemBinder(GenderItemBinder(this))
                .itemClickListener(GenderClickListener(this))
                .build()
        genderList.submitList(items)
        // Each call to show builds a fresh list and replaces dialog with the new sheet.
        dialog = BottomSheetFragment.SheetDialogBuilder(context)
            .list(genderList)
            .show("choose_gender")
    }

    companion object {
        private fun createItem(gender: Gender, currentGender: Gender): MenuBottomSheetAction {
            return MenuBottomSheetAction(
                id = gender.id,
                iconResId = if (currentGender == gender) R.drawable.ic_check else 0,
                nameResId = if (gender == Gender.MALE) R.string.gender_male else R.string.gender_female,
                ordinal = gender.id
            )
        }
    }
}
