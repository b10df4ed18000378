/*
 * Checks that SecureFlagController sets and clears FLAG_SECURE on the window of the activity
 * passed to setActivity, and that getSecureState reports the last applied value. Without an
 * activity, both calls are expected to throw SecureFlagException instead of doing nothing.
 */
package app.window

import android.app.Activity
import android.view.WindowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecureFlagControllerTest {

    @Test
    fun securesTheActivitysWindowAndReportsIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val controller = SecureFlagController()
        controller.setActivity(activity)

        controller.applySecureFlag(SecureFlagMessage(true))
        // The flag is masked out of the window attributes, so other window flags do not affect the
        // comparison.
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE,
            activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
        assertEquals(SecureState(true), controller.getSecureState())

        controller.applySecureFlag(SecureFlagMessage(false))
        assertEquals(SecureState(false), controller.getSecureState())
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
    }

    @Test
    fun withoutAnActivityBothCallsFail() {
        val controller = SecureFlagController()

        // No setActivity call was made, so reading the state fails as well as applying it.
        assertThrows(SecureFlagException::class.java) { controller.getSecureState() }
        assertThrows(SecureFlagException::class.java) { controller.applySecureFlag(SecureFlagMessage(true)) }
    }
}
