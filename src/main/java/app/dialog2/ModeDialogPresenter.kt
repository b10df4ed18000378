/*
 * Builds a bottom sheet that shows a notification mode's icon, title and description, then
 * dismisses it when its button is tapped. show() inflates a fresh view on each call, fills it
 * through bindContent, and keeps the shown sheet in dialog. The action button's click goes to
 * onDismissClick, which dismisses that sheet and clears the reference.
 */
package app.dialog2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.extensions.getThemeColor
import app.sheet.BottomSheetFragment

class ModeDialogPresenter(private val context: Context) {
    private var dialog: BottomSheetFragment? = null

    /**
     * Each mode pairs an icon, a theme color attribute, a title and a description format string;
     * colorRes holds an R.attr, which getThemeColor resolves against the current theme.
     */
    enum class ButtonMode(
        private val iconRes: Int,
        private val colorRes: Int,
        private val textRes: Int,
        private val descriptionRes: Int
    ) {
        POSITIVE(
            R.drawable.ic_bell_24,
            R.attr.vk_accent,
            R.string.exchange_dialog_title_bell,
            R.string.exchange_dialog_description_bell
        ),

        NEGATIVE(
            R.drawable.ic_bell_cross_24,
            R.attr.vk_destructive,
            R.string.exchange_dialog_title_bell_crossed,
            R.string.exchange_dialog_description_bell_crossed
        );

        fun getIconRes(): Int = iconRes
        fun getColorRes(): Int = colorRes
        fun getTextRes(): Int = textRes
        fun getDescriptionRes(): Int = descriptionRes
    }

    /**
     * mode chooses the icon, tint, title and description format, while hasNotifications chooses
     * the phrase inserted into that description and the button label.
     */
    fun show(hasNotifications: Boolean, mode: ButtonMode) {
        val content = LayoutInflater.from(context).inflate(R.layout.bll_dialog, null, false)
        bindContent(content, mode, hasNotifications)

        dialog =
            BottomSheetFragment.SheetDialogBuilder(context)
                .setView(content)
                .show("")
    }

    /**
     * The View parameter is there so the method can be passed as a click listener reference; the
     * view itself is ignored.
     */
    fun onDismissClick(view: View) {
        dialog?.dismiss()
        dialog = null
    }

    private fun bindContent(content: View, mode: ButtonMode, hasNotifications: Boolean) {
        val iconView = content.findViewById<ImageView>(R.id.bll_dialog_icon)
        val actionTextView = content.findViewById<TextView>(R.id.bll_dialog_action_text)
        val commentaryTextView = content.findViewById<TextView>(R.id.bll_dialog_commentary)
        val actionButton = content.findViewById<Button>(R.id.bll_dialog_action_button)

        iconView.setImageResource(mode.getIconRes())
        iconView.setColorFilter(context.getThemeColor(mode.getColorRes()))
        actionTextView.setText(mode.getTextRes())
        // The mode's description is a format string whose single argument is this on or off
        // phrase, so with hasNotifications true the on phrase is placed into it.
        val textInsert = if (hasNotifications) {
            R.string.exchange_dialog_description_on
        } else {
            R.string.exchange_dialog_description_off
        }
        commentaryTextView.text = context.getString(
            mode.getDescriptionRes(),
            context.getString(textInsert)
        )
        // The label names the opposite of the current state: with notifications on, the button
        // reads as the off action.
        actionButton.setText(
            if (hasNotifications) {
                R.string.exchange_dialog_action_off
            } else {
                R.string.exchange_dialog_action_on
            }
        )
        // Whatever the label says, a tap only dismisses the sheet.
        actionButton.setOnClickListener(this::onDismissClick)
    }
}
