/*
 * Default dialog factory that creates a ProgressDialogWrapper for the given activity.
 */
package app.util

import android.app.Activity
import app.dialog.ProgressDialogWrapper

object DefaultDialogProvider : (Activity) -> Any? {
    override fun invoke(activity: Activity): Any? {
        return ProgressDialogWrapper(activity)
    }
}
