/*
 * Reads and toggles FLAG_SECURE on the window of the activity set through setActivity. Both public
 * operations throw SecureFlagException when no activity is set, and passing null detaches it.
 */
package app.window

import android.app.Activity
import android.view.WindowManager

class SecureFlagController {

    private var activity: Activity? = null

    /**
     * The !! relies on callers checking for a null activity first, as both public methods do.
     */
    private fun isSecure(): Boolean {
        return activity!!.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0
    }

    @Throws(SecureFlagException::class)
    fun getSecureState(): SecureState {
        if (activity == null) throw SecureFlagException()
        return SecureState(isSecure())
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    @Throws(SecureFlagException::class)
    fun applySecureFlag(message: SecureFlagMessage) {
        val act = activity ?: throw SecureFlagException()
        val isSecureNow = isSecure()
        // A null enabled value throws here instead of leaving the flag as it is.
        val shouldSecure = message.enabled!!

        // The window is changed only when the requested state differs from the current one.
        if (shouldSecure) {
            if (!isSecureNow) {
                act.window.addFlags(
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            }
        } else {
            if (isSecureNow) {
                act.window.clearFlags(
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            }
        }
    }
}
