/*
 * A permission explanation sheet that keeps all its content and button texts in the fragment's
 * arguments bundle, so a recreated fragment gets them back. newInstance stores the icon, title and
 * subtitle there. The two button setters add string resource ids to that same bundle, so they must
 * run after newInstance and before the sheet is shown. The overrides read the ids back when the
 * sheet is built.
 */
package dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.sheet.ActionSheetDialog

/**
 * Sheet that explains why a permission is asked: icon, title and subtitle, an allow action and a
 * deny action.
 */
class PermissionDialog : ActionSheetDialog() {

    /**
     * The sheet's title is the text of the id stored by setPositiveButtonRes; with none stored,
     * getInt returns 0 and getString throws.
     */
    override fun getTitle(): String = getString(requireArguments().getInt(KEY_POSITIVE))

    /**
     * An id of 0, the Bundle default when setNegativeButtonRes was never called, means no cancel
     * button.
     */
    override fun hasCancelButton(): Boolean = requireArguments().getInt(KEY_NEGATIVE) != 0

    override fun getCancelButtonText(): String = getString(requireArguments().getInt(KEY_NEGATIVE))

    /**
     * Icon, title and subtitle are stacked top to bottom in a vertical LinearLayout.
     */
    override fun createMainContent(inflater: LayoutInflater, parent: ViewGroup): View {
        val args = requireArguments()
        val context = parent.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(ImageView(context).apply { setImageResource(args.getInt(KEY_ICON)) })
            addView(TextView(context).apply { text = args.getString(KEY_TITLE) })
            addView(TextView(context).apply { text = args.getString(KEY_SUBTITLE) })
        }
    }

    /**
     * requireArguments throws on an instance not made by newInstance, which has no bundle.
     */
    fun setPositiveButtonRes(textRes: Int) {
        requireArguments().putInt(KEY_POSITIVE, textRes)
    }

    fun setNegativeButtonRes(textRes: Int) {
        requireArguments().putInt(KEY_NEGATIVE, textRes)
    }

    companion object {
        private const val KEY_ICON = "icon"
        private const val KEY_TITLE = "title"
        private const val KEY_SUBTITLE = "subtitle"
        private const val KEY_POSITIVE = "positive"
        private const val KEY_NEGATIVE = "negative"

        fun newInstance(iconRes: Int, title: String, subtitle: String): PermissionDialog =
            PermissionDialog().apply {
                arguments = Bundle().apply {
                    putInt(KEY_ICON, iconRes)
                    putString(KEY_TITLE, title)
                    putString(KEY_SUBTITLE, subtitle)
                }
            }
    }
}
