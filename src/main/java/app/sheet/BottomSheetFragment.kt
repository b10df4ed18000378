package app.sheet

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.extensions.findActivity
import auth.ui.ScreenParams
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Modal bottom sheet on Material's BottomSheetDialog. Callers build it with SheetDialogBuilder;
 * BottomSheetController lays out its views and drives the behaviour.
 */
open class BottomSheetFragment : SheetDialogFragment() {
    internal var options = SheetOptions()
    private var controller: BottomSheetController? = null

    /** What a SheetDialogBuilder sets; the controller reads it when the dialog is made. */
    internal class SheetOptions {
        var topView: View? = null
        var view: View? = null
        var expanded = false
        var list: RecyclerView.Adapter<*>? = null
        var icon: Drawable? = null
        var headerIcon: Drawable? = null
        var onHeaderClick: (() -> Unit)? = null
        var endIcon: Drawable? = null
        var onEndIconClick: ((View) -> Unit)? = null
        var title: CharSequence? = null
        var subtitle: CharSequence? = null
        var message: CharSequence? = null
        var compact = false
        var cancelable = true
        var swipeable = true
        var fullHeight = false
        var footer = false
        val buttons = ArrayList<SheetButton>()
        var onDismiss: ((DialogInterface) -> Unit)? = null
        // The builder's context: the dialog takes its theme.
        var context: Context? = null
    }

    internal class SheetButton(val text: CharSequence, val kind: Int, val iconRes: Int, val onClick: () -> Unit)

    fun setContent(view: View, expanded: Boolean) {
        options.view = view
        options.expanded = expanded
    }

    fun setOnDismissListener(listener: ((DialogInterface) -> Unit)?) {
        options.onDismiss = listener
    }

    // Hides the sheet from a control inside it, as a user's close would.
    fun dismissSheet() {
        if (isStateSaved) dismissAllowingStateLoss() else dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(options.context ?: requireContext(), theme)
        val controller = BottomSheetController(this, dialog, options)
        this.controller = controller
        dialog.setContentView(controller.createView())
        isCancelable = options.cancelable
        dialog.setOnShowListener { controller.onShown() }
        return dialog
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        options.onDismiss?.invoke(dialogInterface)
    }

    override fun onDestroyView() {
        controller = null
        super.onDestroyView()
    }

    /** screenParams names the analytics screen the sheet stands for. */
    class SheetDialogBuilder(val context: Context, val screenParams: ScreenParams? = null) {
        internal val options = SheetOptions()

        fun setContent(view: View) = apply { options.topView = view }

        fun setView(view: View, expanded: Boolean = false) = apply {
            options.view = view
            options.expanded = expanded
        }

        fun list(adapter: RecyclerView.Adapter<*>) = apply { options.list = adapter }

        fun setIcon(icon: Drawable?) = apply { options.icon = icon }

        // Icon at the header's end; setViewClickListener gets its clicks.
        fun withIcon(icon: Drawable?) = apply { options.endIcon = icon }

        fun setViewClickListener(listener: (View) -> Unit) = apply { options.onEndIconClick = listener }

        fun setOnHeaderClick(listener: () -> Unit) = apply { options.onHeaderClick = listener }

        fun setTitleRes(titleRes: Int) = apply { options.title = context.getString(titleRes) }

        fun setSubtitle(subtitle: CharSequence?) = apply { options.subtitle = subtitle }

        fun withTitle(subtitleRes: Int) = setSubtitle(context.getString(subtitleRes))

        fun setCompact() = apply { options.compact = true }

        fun setCancelable(cancelable: Boolean) = apply { options.cancelable = cancelable }

        fun setSwipeable(swipeable: Boolean) = apply { options.swipeable = swipeable }

        fun setFullHeight(fullHeight: Boolean) = apply { options.fullHeight = fullHeight }

        // Buttons sit in a footer under a divider.
        fun withFooter() = apply { options.footer = true }

        fun setOnDismissListener(listener: (DialogInterface) -> Unit) = apply { options.onDismiss = listener }

        fun addPrimaryButton(textRes: Int, listener: () -> Unit) = addButton(textRes, PRIMARY, 0, listener)

        fun addSecondaryButton(textRes: Int, listener: () -> Unit) = addButton(textRes, SECONDARY, 0, listener)

        fun addTextButton(textRes: Int, listener: () -> Unit) = addButton(textRes, TEXT, 0, listener)

        // A primary button with an icon before its text.
        fun setButton(textRes: Int, listener: () -> Unit, iconRes: Int) = addButton(textRes, PRIMARY, iconRes, listener)

        private fun addButton(textRes: Int, kind: Int, iconRes: Int, listener: () -> Unit) = apply {
            options.buttons.add(SheetButton(context.getString(textRes), kind, iconRes, listener))
        }

        /** Shows the sheet in the activity of the builder's context and returns it. */
        fun show(tag: String): BottomSheetFragment {
            val fragment = BottomSheetFragment()
            fragment.options = options
            options.context = context
            val activity = context.findActivity() as FragmentActivity
            fragment.show(activity.supportFragmentManager, tag)
            return fragment
        }
    }

    object SheetDialogHelper {
        // A header row with a start icon; setOnHeaderClick gets its clicks.
        fun withHeader(builder: SheetDialogBuilder, icon: Drawable?) =
            builder.apply { options.headerIcon = icon }

        fun withMessage(builder: SheetDialogBuilder, message: CharSequence) =
            builder.apply { options.message = message }

        fun withTextRes(builder: SheetDialogBuilder, textRes: Int) =
            withMessage(builder, builder.context.getString(textRes))
    }

    companion object {
        internal const val PRIMARY = 0
        internal const val SECONDARY = 1
        internal const val TEXT = 2
    }
}
