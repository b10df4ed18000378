package app.sheet

import android.content.DialogInterface
import androidx.fragment.app.FragmentManager
import i.i_2
import U9.ImageBinder

abstract class SheetDialogFragment : i_2() {
    private val lifecycleCallback = SheetLifecycleCallback(this)
    /**
     * Guards the hide path so onHidden and the callback removal run once per showing, even when
     * R4, S4 and onDismiss all run for one close.
     */
    private var dismissed = false
    var listener: VisibilityListener? = null

    interface VisibilityListener {
        fun onHidden()

        fun onShown()
    }

    override fun R4() {
        super.R4()
        if (!dismissed) {
            dismissed = true
            listener?.onHidden()
            ImageBinder.shared.remove(lifecycleCallback)
        }
    }

    override fun S4() {
        super.S4()
        if (!dismissed) {
            dismissed = true
            listener?.onHidden()
            ImageBinder.shared.remove(lifecycleCallback)
        }
    }

    override fun f5(fragmentManager: FragmentManager, str: String?) {
        // When R0 returns true nothing is shown, and neither onShown nor registration happens.
        if (!fragmentManager.R0()) {
            super.f5(fragmentManager, str)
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
