/*
 * Tests the code-entry screen against the fake auth server. Each test asks CodeRequests for a
 * validation and opens the screen with that sid through the auth settings. It then reads the
 * server's record for that sid to learn the correct code and to check the confirmed flag and the
 * sent count. Digits are typed one per cell into the recycler inside code_cells, and the looper is
 * idled so the check runs.
 */
package auth.verification

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apiserver.AuthServerRule
import apiserver.ValidationData
import app.auth.core.AuthLib
import auth.R
import com.vk.auth.main.VkClientAuthActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VerificationFragmentTest {

    @get:Rule
    val host = AuthServerRule()
    private lateinit var activity: VkClientAuthActivity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(VkClientAuthActivity::class.java).setup().get()
    }

    /**
     * getValue fails the test if the server holds no validation for the sid.
     */
    private fun validation(sid: String) =
        host.server.data.part(ValidationData::class.java) { ValidationData() }.validations.getValue(sid)

    /**
     * extra lets a test add arguments to the screen's bundle, such as a saved code state.
     */
    private fun open(sid: String, extra: android.os.Bundle.() -> Unit = {}): View {
        AuthLib.getAuthSettings().openCodeScreen(
            VerificationFragment.createScreen("+7 900 123-45-67", "+79001234567", sid, VerificationFragment.CODE_TYPE_SMS, extra)
        )
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.findFragmentByTag("VERIFICATION")!!.requireView()
    }

    private fun typeIntoCells(root: View, code: String) {
        // code_cells holds its recycler as its first child, and each adapter position is one digit
        // cell.
        val cells = root.findViewById<View>(R.id.code_cells).let { it as android.view.ViewGroup }.getChildAt(0) as RecyclerView
        code.forEachIndexed { index, digit ->
            (cells.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<EditText>(R.id.code_edit_text)).setText(digit.toString())
        }
        ShadowLooper.idleMainLooper()
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    @Test
    fun smsCodeScreenNamesTheChannelCountsDownAndTakesTheRightCode() {
        // blockingGet waits for the fake server, so the sid exists before the screen opens.
        val sid = CodeRequests.validatePhone("+79001234567").blockingGet().sid
        val root = open(sid)

        assertEquals("Enter the code", text(root, R.id.title))
        assertEquals("We sent an SMS with a code to", text(root, R.id.first_subtitle))
        assertEquals("+7 900 123-45-67", text(root, R.id.second_subtitle))
        // The countdown may read 01:xx or 00:xx, depending on how much time has passed since the
        // code was sent.
        assertTrue(text(root, R.id.info_text).matches(Regex("New code by SMS in 0[01]:[0-9]{2}")))
        // A 6-digit SMS code is typed into the per-digit field.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.code_cells).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.code_edit_text).visibility)

        val right = validation(sid).code
        // Each digit is shifted by one and 9 wraps to 0, so every digit differs: 123459 becomes
        // 234560.
        val wrong = right.map { if (it == '9') '0' else it + 1 }.joinToString("")
        typeIntoCells(root, wrong)
        assertEquals("Wrong code", text(root, R.id.vkid_error))

        typeIntoCells(root, right)
        // The right code confirms the validation on the server and stores the sid in the settings.
        assertTrue(validation(sid).confirmed)
        assertEquals(sid, AuthLib.getSettings().authMeta?.sid)
        // The sign-up goes on to its password screen.
        ShadowLooper.idleMainLooper()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("SIGN_UP_PASSWORD") != null)
    }

    @Test
    fun anEndedCountdownOffersANewCodeAndTheOldOneNoLongerWorks() {
        val sid = CodeRequests.validatePhone("+79001234567").blockingGet().sid
        val oldCode = validation(sid).code
        // The code was sent a minute ago: the countdown ends at the next tick.
        val root = open(sid) {
            putParcelable(VerificationFragment.ARG_CODE_STATE, CodeState.SmsCodeState(System.currentTimeMillis() - 60_000))
        }
        // One idle second lets the tick run, which swaps the countdown for the retry button.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        val retry = root.findViewById<TextView>(R.id.retry_button)
        assertEquals(View.VISIBLE, retry.visibility)
        assertEquals("Get another code", retry.text.toString())
        retry.performClick()
        ShadowLooper.idleMainLooper()

        // The retry sent a second code for the same sid.
        assertEquals(2, validation(sid).sent)
        assertEquals(View.GONE, retry.visibility)
        assertTrue(text(root, R.id.info_text).startsWith("New code by SMS in"))
        val newCode = validation(sid).code
        // The server may issue the same code again, so the old code is checked as wrong only when
        // it differs.
        if (newCode != oldCode) {
            typeIntoCells(root, oldCode)
            assertEquals("Wrong code", text(root, R.id.vkid_error))
        }
        typeIntoCells(root, newCode)
        assertTrue(validation(sid).confirmed)
    }
}
