/*
 * Builds a bottom sheet that wraps subclass content in a shared layout with an optional title row
 * and an optional cancel button, and reports the user's choice to one listener. onCreateDialog
 * calls createContentView, which inflates the wrapper, adds the subclass views and applies the
 * has* hooks, then passes the result to setContent collapsed. A title tap sends onConfirmed, a
 * cancel-button tap sends onSkipped, and cancelling the dialog sends onCancelled.
 */
package app.sheet

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.attr.R
import app.image.ImageBinder

/**
 * Base dialog for building bottom sheet with action button.
 */
abstract class ActionSheetDialog : BottomSheetFragment() {
    /**
     * Optional; when null, taps still dismiss the sheet but report nothing.
     */
    private var actionListener: ActionListener? = null

    private var titleView: TextView? = null
    private var cancelButton: TextView? = null
    private var buttonContainer: ViewGroup? = null

    /**
     * Only onSkipped has no default body, so every implementer must handle the cancel-button tap.
     */
    interface ActionListener {
        fun onConfirmed() {}
        fun onCancelled() {}
        fun onSkipped()
    }

    abstract fun getTitle(): String
    open fun hasTitle(): Boolean = true

    abstract fun createMainContent(inflater: LayoutInflater, parent: ViewGroup): View
    open fun createExtraContent(inflater: LayoutInflater, parent: ViewGroup?): View? = null

    open fun hasCancelButton(): Boolean = false
    open fun getCancelButtonText(): String = getString(R.string.b)

    /**
     * Override to use the alternate sheet layout.
     */
    open fun useAlternateLayout(): Boolean = false

    open fun createContentView(): View? {
        val inflater = LayoutInflater.from(requireContext())
        val sheetLayout = if (useAlternateLayout()) R.layout.e else R.layout.d
        // Inflated without a parent; onCreateDialog installs it through setContent.
        val sheetWrapper = inflater.inflate(sheetLayout, null, false)
        // Both sheet layouts must contain this FrameLayout, or the !! throws.
        val contentHolder = sheetWrapper.findViewById<FrameLayout>(R.id.h)!!

        titleView = sheetWrapper.findViewById(R.id.z)
        cancelButton = sheetWrapper.findViewById(R.id.v)
        buttonContainer = sheetWrapper.findViewById(R.id.d)

        contentHolder.addView(createMainContent(inflater, contentHolder))
        val extraContent = createExtraContent(inflater, contentHolder)
        if (extraContent != null) {
            // Extra content was inflated against contentHolder but is attached to a separate
            // LinearLayout.
            sheetWrapper.findViewById<LinearLayout>(R.id.a)!!.addView(extraContent)
        }

        if (hasTitle()) {
            titleView?.text = getTitle()
        } else {
            titleView?.visibility = View.GONE
            sheetWrapper.findViewById<View>(R.id.e)!!.visibility = View.GONE
        }

        if (hasCancelButton()) {
            cancelButton?.text = getCancelButtonText()
            cancelButton?.setTextColor(resolveCancelColor(sheetWrapper.context))
            cancelButton?.setOnClickListener { onCancelButtonClick(it) }
        } else {
            cancelButton?.visibility = View.GONE
            // This view is hidden in both branches, so it stays visible only when there is a title
            // and a cancel button.
            sheetWrapper.findViewById<View>(R.id.e)!!.visibility = View.GONE
        }

        if (!hasTitle() && !hasCancelButton()) {
            buttonContainer?.visibility = View.GONE
        }

        // Tapping the title confirms: onConfirmed, then dismiss.
        titleView?.setOnClickListener { onConfirmButtonClick(it) }
        return sheetWrapper
    }

    open fun resolveCancelColor(context: Context): Int =
        ImageBinder.resolveColor(context, R.color.a)

    fun onConfirmButtonClick(view: View) {
        actionListener?.onConfirmed()
        dismiss()
    }

    fun onCancelButtonClick(view: View) {
        // The cancel button sends onSkipped; onCancelled is sent only from onCancel.
        actionListener?.onSkipped()
        dismiss()
    }

    /**
     * Content is built and set collapsed before super.onCreateDialog runs; null content skips setContent.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val content = createContentView()
        if (content != null) {
            setContent(content, expanded = false)
        }
        return super.onCreateDialog(savedInstanceState)
    }

    /**
     * Called when the dialog is cancelled, such as by a back press, and not by the dismiss calls
     * above, so a button tap never also sends onCancelled.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        actionListener?.onCancelled()
    }

    /**
     * Replaces any earlier listener; null turns callbacks off.
     */
    fun setListener(listener: ActionListener?) {
        this.actionListener = listener
    }
}
