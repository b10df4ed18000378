/*
 * Builds alert dialogs on one shared layout. The builder records a custom view, cancelability,
 * listeners and whether buttons or list items were set, and applies most of this only after the
 * dialog is shown. show() refuses to run for a missing or ending activity. It creates the dialog
 * with a themed background and dismisses it when the activity is destroyed. It then places the
 * custom view into the layout's container, adjusts button padding, enables the soft keyboard for
 * text input, and caps the window width once layout is done.
 */
package dialog

import android.content.Context
import android.content.DialogInterface
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListAdapter
import androidx.appcompat.app.AlertDialog
import drawables.DialogBackgrounds
import app.extensions.doOnActivityDestroy
import app.extensions.doOnGlobalLayout
import app.extensions.findActivity
import ui.R
import utils.DensityUtils
import views.updatePadding

/**
 * Passes theme 0 to AlertDialog; styling comes from the builder's theme instead.
 */
abstract class ThemedAlertDialog protected constructor(context: Context) : AlertDialog(context, 0) {

    /**
     * Most setters call super and also set flags or stored fields that only create() and show()
     * read.
     */
    open class DialogBuilder(context: Context, themeResId: Int) : AlertDialog.Builder(context, themeResId) {
        private var customView: View? = null
        private var customLayoutId: Int? = null

        private var cancelable = true

        private var hasButtons = false
        private var hasItems = false

        private var showListener: DialogInterface.OnShowListener? = null
        private var dismissListener: DialogInterface.OnDismissListener? = null

        init {
            // Sets the builder's layout resource, which show() later searches for customContainer;
            // the setView override below never calls super, so this layout is not replaced.
            super.setView(R.layout.dialog_layout)
        }

        /**
         * Falls back to the companion's default dialog theme.
         */
        constructor(context: Context) : this(context, getDefaultThemeResId())

        override fun setAdapter(adapter: ListAdapter?, listener: DialogInterface.OnClickListener?) = apply {
            // hasItems marks list content, which decides in show() whether the button panel
            // padding changes.
            hasItems = true
            super.setAdapter(adapter, listener)
        }

        override fun setSingleChoiceItems(
            adapter: ListAdapter?,
            checkedItem: Int,
            listener: DialogInterface.OnClickListener?
        ) = apply {
            hasItems = true
            super.setSingleChoiceItems(adapter, checkedItem, listener)
        }

        override fun setCancelable(cancelable: Boolean) = apply {
            // Stored instead of passed to super, then applied in create() and again in show().
            this.cancelable = cancelable
        }

        override fun setItems(
            items: Array<out CharSequence?>?,
            listener: DialogInterface.OnClickListener?
        ) = apply {
            hasItems = true
            super.setItems(items, listener)
        }

        override fun setMessage(message: CharSequence?) = apply {
            super.setMessage(message)
        }

        override fun setNegativeButton(
            textId: Int,
            listener: DialogInterface.OnClickListener?
        ) = apply {
            // hasButtons lets a dialog with both a list and buttons still get the button panel
            // padding.
            hasButtons = true
            super.setNegativeButton(textId, listener)
        }

        override fun setNegativeButton(text: CharSequence?, listener: DialogInterface.OnClickListener?) = apply {
            hasButtons = true
            super.setNegativeButton(text, listener)
        }

        override fun setOnDismissListener(listener: DialogInterface.OnDismissListener) = apply {
            // Only stored, and attached in show(), so a dialog obtained from create() alone has no
            // dismiss listener from this builder.
            this.dismissListener = listener
        }

        override fun setPositiveButton(text: CharSequence?, listener: DialogInterface.OnClickListener?) = apply {
            hasButtons = true
            super.setPositiveButton(text, listener)
        }

        override fun setMessage(messageId: Int) = apply {
            super.setMessage(messageId)
        }

        override fun setPositiveButton(
            textId: Int,
            listener: DialogInterface.OnClickListener?
        ) = apply {
            hasButtons = true
            super.setPositiveButton(textId, listener)
        }

        override fun setTitle(titleId: Int) = apply {
            super.setTitle(titleId)
        }

        override fun setTitle(title: CharSequence?) = apply {
            super.setTitle(title)
        }

        // The view is attached in show(), once the dialog layout exists.
        override fun setView(view: View) = apply {
            customView = view
        }

        override fun create(): AlertDialog {
            val dialog = super.create()
            dialog.setCancelable(cancelable)
            // When the context is a ContextThemeWrapper, the background is built from its base
            // context; otherwise it uses the context itself.
            val ctx = ((context as? ContextThemeWrapper)?.baseContext) ?: context
            dialog.window?.setBackgroundDrawable(DialogBackgrounds.create(ctx))
            return dialog
        }

        override fun show(): AlertDialog? {
            val ctx = context
            val activity = ctx.findActivity()

            // Returns null and shows nothing when there is no activity or it is finishing or
            // destroyed.
            if (activity == null || activity.isDestroyed || activity.isFinishing) return null

            val dialog = create()
            dialog.setOnShowListener(showListener)
            dialog.setOnDismissListener(dismissListener)
            dialog.setCancelable(cancelable)

            // Dismisses the dialog when the activity is destroyed, so it does not outlive its
            // activity.
            activity.doOnActivityDestroy {
                dialog.dismiss()
            }

            // The dialog is shown before the container and button panel are looked up, because
            // AlertDialog installs its content view only when it is first shown.
            dialog.show()

            var hasEditText = false

            val customViewContainer = dialog.findViewById<FrameLayout>(R.id.customContainer)
            if (customViewContainer != null) {
                if (customView == null && customLayoutId != null) {
                    customView = LayoutInflater.from(customViewContainer.context)
                        .inflate(customLayoutId!!, customViewContainer, false)
                }

                if (customView != null) {
                    customViewContainer.addView(
                        customView,
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    )

                    // Only direct children are checked: an EditText nested inside another group,
                    // or a custom view that is itself an EditText, leaves keyboard mode off.
                    if (customView is ViewGroup) {
                        val group = customView as ViewGroup
                        var tempHasEditText = false
                        for (i in 0 until group.childCount) {
                            if (group.getChildAt(i) is EditText) {
                                tempHasEditText = true
                            }
                        }
                        hasEditText = tempHasEditText
                    }
                }
            }

            // Padding changes when there are no items, or items and buttons together; a dialog
            // built only with setItems keeps the panel's default padding.
            dialog.findViewById<ViewGroup>(R.id.buttonPanel)?.let { buttonPanel ->
                if (!hasItems || (hasItems && hasButtons)) {
                    buttonPanel.updatePadding(
                        top = smallPadding,
                        bottom = largePadding
                    )
                }
            }

            if (hasEditText) applyKeyboardMode(dialog)

            // Caps the dialog width once the window has been laid out.
            dialog.window?.decorView?.doOnGlobalLayout {
                val dialogWindow = dialog.window
                val dialogDecorView = dialogWindow?.decorView

                // With no window the width counts as 0, which never reaches maxWidth, so the width
                // is left alone.
                val currentBoxWidth = if (dialogWindow == null || dialogDecorView == null) {
                    0
                } else {
                    dialogDecorView.width
                }
                // Example: 400 dp at density 2 gives 800 px; on a 720 px screen maxWidth exceeds
                // the screen, so the width becomes MATCH_PARENT instead.
                if (currentBoxWidth >= maxWidth) {
                    val desiredWidth =
                        if (maxWidth > DensityUtils.screenWidth()) ViewGroup.LayoutParams.MATCH_PARENT else maxWidth
                    // Copies the current attributes, so only the width changes when they are
                    // assigned back.
                    val attrs = WindowManager.LayoutParams().apply {
                        copyFrom(dialog.window?.attributes)
                    }
                    attrs.width = desiredWidth

                    dialog.window?.attributes = attrs
                }
            }

            return dialog
        }
    }

    companion object {
        private val themeResId = R.style.DialogTheme
        /**
         * Converted to pixels once, when the companion is initialized, and used as the width cap
         * in show().
         */
        private val maxWidth = DensityUtils.dpToPx(400)

        /**
         * smallPadding and largePadding are the button panel's top and bottom padding in show().
         */
        private val smallPadding = DensityUtils.dpToPx(8)

        private val largePadding = DensityUtils.dpToPx(14)

        private val hugePadding = DensityUtils.dpToPx(16)

        private val mediumPadding = DensityUtils.dpToPx(10)

        private val tinyPadding = DensityUtils.dpToPx(2)

        // Lets the window take focus and shows the soft keyboard for text input.
        fun applyKeyboardMode(dialog: AlertDialog) {
            // Does nothing when the dialog has no window yet.
            val window = dialog.window ?: return
            window.clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            )
        }

        fun getDefaultThemeResId(): Int = themeResId
    }
}
