/*
 * Reports whether an activity's window lets content behind it show through: either translucent
 * navigation or status flag counts, otherwise a colour background with alpha below 255.
 */
package app.common

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.WindowManager

object ActivityWindowHelper {
    fun isWindowTranslucent(activity: Activity): Boolean {
        val flags = activity.window.attributes.flags
        if ((WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION and flags) != 0 || (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS and flags) != 0) {
            return true
        }
        val background = activity.window.decorView.background
        return background is ColorDrawable && background.alpha < 255
    }
}
