package app.sheet

import android.content.DialogInterface
import androidx.fragment.app.FragmentManager
import androidx.appcompat.app.AppCompatDialogFragment
import app.image.ImageBinder

abstract class SheetDialogFragment : AppCompatDialogFragment() {
    private val lifecycleCallback = SheetLifecycleCallback(this)
    /**
     * Guards the hide path so onHidden and the callback removal run once per showing, even when
     * dismiss, dismissAllowingStateLoss and onDismiss all run for one close.
     */
    private var dismissed = false
    var listener: VisibilityListener? = null

    interface VisibilityListener {
        fun onHidden()

        fun onShown()
    }

    override fun dismiss() {
        super.dismiss()
        if (!dismissed) {
            dismissed = true
            listener?.onHidden()
            ImageBinder.shared.remove(lifecycleCallback)
        }
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        if (!dismissed) {
            dismissed = true
            listener?.onHidden()
            ImageBinder.shared.remove(lifecycleCallback)
        }
    }

    override fun show(fragmentManager: FragmentManager, str: String?) {
        // When the state is saved nothing is shown, and neither onShown nor registration happens.
        if (!fragmentManager.isStateSaved) {
            super.show(fragmentManager, str)
            // Cleared so the next close reports onHidden again.
            dismissed = false
            listener?.onShown()
            ImageBinder.shared.add(lifecycleCallback)
        }
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        if (!dismissed) {
            dismissed = true
            listener?.onHidden()
            ImageBinder.shared.remove(lifecycleCallback)
        }
    }
}
