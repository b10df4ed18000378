/*
 * Checks an anonymous AuthDialogDelegate on a bare FragmentActivity. Progress dialogs appear only
 * after a delay measured on the main looper, errors come up as an AlertDialog and toasts go
 * through the toast system. ShadowDialog records the latest dialog shown, and the test reads it.
 */
package auth.ui

import android.app.Dialog
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AuthDialogDelegateTest {

    @Test
    fun progressShowsOnlyAfterItsDelayAndHidesErrorsAndToastsAreShown() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val delegate = object : AuthDialogDelegate(activity) {}

        // A load shorter than the delay shows no progress.
        delegate.setProgressVisible(true)
        // Hiding before the looper runs the delayed show cancels that show, so no dialog is
        // created even after a full second.
        delegate.setProgressVisible(false)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertNull(ShadowDialog.getLatestDialog())

        delegate.setProgressVisible(true)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // One idle second passes the delay, so the dialog now exists and is showing.
        val progress: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        delegate.setProgressVisible(false)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertFalse(progress.isShowing)

        delegate.showErrorMessage("No network")
        ShadowLooper.idleMainLooper()
        val error = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(error.isShowing)
        // The error text sits in the platform's message view of the alert.
        assertEquals("No network", error.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())

        delegate.showToast("Saved")
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
    }
}
