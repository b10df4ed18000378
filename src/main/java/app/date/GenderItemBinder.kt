/*
 * Fills in each row of the gender sheet. When a view is created, its holder records the text,
 * detail and icon views, hides the detail and shows the icon. Each bind then writes the item's
 * name, which is resolved with the selector's context, its icon and a tint taken from the theme.
 */
package app.date

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.extensions.getThemeColor
import app.extensions.makeVisible
import app.extensions.setGone
import app.list.ItemBinder
import app.list.ItemViewHolder
import app.resources.R
import app.sheet.MenuBottomSheetAction

class GenderItemBinder(private val selector: GenderSelector) : ItemBinder() {
    override fun onCreate(itemView: View) =
        ItemViewHolder().apply {
            setViews(
                itemView.findViewById(R.id.action_text),
                itemView.findViewById<View>(R.id.detail).apply { setGone() },
                itemView.findViewById<ImageView>(R.id.icon).apply { makeVisible() },
            )
        }

    private fun bindItem(
        referrer: ItemViewHolder,
        item: MenuBottomSheetAction,
        position: Int,
    ) {
        (referrer.getView(R.id.action_text) as TextView).text = item.resolveName(selector.context)
        val genderImageView = referrer.getView(R.id.icon) as ImageView
        // Unselected items carry iconResId 0, and setImageResource(0) leaves the icon empty, so
        // only the current gender shows a check.
        genderImageView.setImageResource(item.iconResId)
        // The tint is applied on every bind, whatever the icon, so rows that are reused stay the
        // same colour.
        genderImageView.setColorFilter(genderImageView.context.getThemeColor(R.attr.iconColor))
    }

    override fun bind(
        referrer: ItemViewHolder,
        item: Any?,
        position: Int,
    ) {
        bindItem(referrer, item as MenuBottomSheetAction, position)
    }
}
