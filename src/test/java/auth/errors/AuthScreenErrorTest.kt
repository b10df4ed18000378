/*
 * Runs the real auth activity against the fake server and submits phone numbers on the first
 * screen. It checks where each server or network error appears: under the phone field, nowhere, in
 * an alert, or on a fullscreen sheet. The server's validatePhone method is overridden between
 * submits, so the order of the steps decides which error each submit meets.
 */
package auth.errors

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import apiserver.ApiError
import apiserver.AuthServerRule
import com.vk.auth.main.VkClientAuthActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.ixtalin.app.R

@RunWith(RobolectricTestRunner::class)
class AuthScreenErrorTest {

    @get:Rule
    val host = AuthServerRule()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The TextView branch comes first, so buttons and edit texts add their own text and are not
     * searched further.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Empty when there is no dialog, or no window or decor view yet.
     */
    private fun shownTexts(dialog: Dialog?) = dialog?.window?.decorView?.let { texts(it) }.orEmpty()

    @Test
    fun apiErrorsOnThePhoneScreenAreShownAsTheirStrategySays() {
        val activity = Robolectric.buildActivity(VkClientAuthActivity::class.java).setup().get()
        idle()
        // After setup and an idle pass, the fragment in the container is the phone screen.
        val root = activity.supportFragmentManager.findFragmentById(R.id.vk_fragment_container)!!.requireView()
        val phoneError = root.findViewById<TextView>(R.id.phone_error)
        // Each submit fills the field, clicks continue and idles, so the server reply has been
        // handled before the checks.
        fun submit(phone: String) {
            root.findViewById<EditText>(R.id.phone).setText(phone)
            root.findViewById<View>(R.id.continue_btn).performClick()
            idle()
        }

        // The server's word on the phone goes under it.
        submit("12345")
        assertEquals("Invalid phone number", phoneError.text.toString())
        assertTrue(phoneError.isShown)
        assertNull(ShadowDialog.getLatestDialog())

        // A captcha request (14) is skipped here.
        host.server.method("auth.validatePhone", needsToken = false) { throw ApiError(14, "Captcha needed") }
        submit("+79001234567")
        // This check has to come before the flood-control step, because once an alert has shown,
        // getLatestDialog is no longer null.
        assertNull(ShadowDialog.getLatestDialog())

        // Another error is an alert with its message.
        host.server.method("auth.validatePhone", needsToken = false) { throw ApiError(9, "Flood control") }
        submit("+79001234567")
        assertTrue("Flood control" in shownTexts(ShadowDialog.getLatestDialog()))

        // Without a connection the no-connection text is shown on a fullscreen sheet.
        host.server.stop()
        submit("+79001234567")
        val sheet = activity.supportFragmentManager.findFragmentByTag("FullscreenErrorView") as DialogFragment
        assertTrue("No internet connection" in shownTexts(sheet.dialog))
    }
}
