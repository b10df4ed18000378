/*
 * Follows the ContextWrapper base-context chain until it reaches an Activity, and returns null if
 * the chain ends at a context that is not a wrapper.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

tailrec fun Context.findActivity(): Activity? {
    return if (this is Activity) {
        this
    } else {
        if (this is ContextWrapper) {
            baseContext.findActivity()
        } else {
            null
        }
    }
}
