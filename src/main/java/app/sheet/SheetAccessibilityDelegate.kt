/*
 * Exposes the sheet's cancelability to accessibility services. When controller.isCancelable is
 * true, the node is marked dismissable and offers the dismiss action, and performing that action
 * calls controller.cancel.
 */
package app.sheet

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

internal class SheetAccessibilityDelegate(
    private val controller: BottomSheetController,
) : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(
        view: View,
        accessibilityNodeInfoCompat: AccessibilityNodeInfoCompat,
    ) {
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat)
        if (controller.isCancelable) {
            accessibilityNodeInfoCompat.addAction(AccessibilityNodeInfo.ACTION_DISMISS)
            accessibilityNodeInfoCompat.isDismissable = true
        } else {
            // Set explicitly so a node reused from a cancelable state does not stay dismissable.
            accessibilityNodeInfoCompat.isDismissable = false
        }
    }

    /**
     * Other actions, and dismiss while the sheet is not cancelable, fall through to the default
     * handling; true reports the dismiss as handled.
     */
    override fun performAccessibilityAction(view: View, i: Int, bundle: Bundle?): Boolean {
        if (i == AccessibilityNodeInfo.ACTION_DISMISS && controller.isCancelable) {
            controller.cancel()
            return true
        }
        return super.performAccessibilityAction(view, i, bundle)
    }
}
