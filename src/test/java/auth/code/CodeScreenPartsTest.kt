/*
 * Inflates the verification layout into a plain activity and tests three helpers separately on the
 * same views. CodeHeaderBinder fills the title and subtitles. CodeButtonsView switches between the
 * countdown text and the retry button. CodeStateRenderer, driving a CodeFieldSwitcher, chooses
 * between per-digit cells and a single code field. Each helper is handed views found by id, so the
 * layout must contain every id used.
 */
package auth.code

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import auth.R
import auth.codeinput.CodeFieldSwitcher
import auth.verification.CodeState
import auth.verification.PresenterInfo
import com.vk.auth.ui.VkAuthErrorStatedEditText
import com.vk.auth.verification.base.ui.VkCheckEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The parts of the code screen: header per channel, countdown and resend, and the code fields.
 */
@RunWith(RobolectricTestRunner::class)
class CodeScreenPartsTest {

    private lateinit var root: View

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Inflated with no parent and then set as content, so the views are attached. Idling the
        // looper runs any work they posted.
        root = LayoutInflater.from(activity).inflate(R.layout.fragment_verification, null)
        activity.setContentView(root)
        ShadowLooper.idleMainLooper()
    }

    /**
     * Throws if the id is missing or is not a TextView.
     */
    private fun text(id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * Builds a new switcher over the single code field, the error view and the per-digit cells.
     */
    private fun switcher() = CodeFieldSwitcher(
        root.findViewById<VkAuthErrorStatedEditText>(R.id.code_edit_text),
        root.findViewById(R.id.vkid_error),
        root.findViewById<VkCheckEditText>(R.id.code_cells)
    )

    @Test
    fun theHeaderNamesTheChannel() {
        // The raw number is expected back formatted as "+7 900 123-45-67" in the second subtitle.
        CodeHeaderBinder(root, "+79001234567", "", PresenterInfo.Sms, true)
            .bindCodeState(CodeState.SmsCodeState(System.currentTimeMillis()))
        assertEquals("Enter the code", text(R.id.title))
        assertEquals("We sent an SMS with a code to", text(R.id.first_subtitle))
        assertEquals("+7 900 123-45-67", text(R.id.second_subtitle))

        // For a call, the title and subtitle change, the single field's hint asks for 4 digits and
        // the second subtitle is hidden.
        CodeHeaderBinder(root, "+79001234567", "", PresenterInfo.Call, true)
            .bindCodeState(CodeState.CallCodeState(System.currentTimeMillis()))
        assertEquals("Enter the code from the call", text(R.id.title))
        assertEquals("4 digits", root.findViewById<TextView>(R.id.code_edit_text).hint.toString())
        assertEquals("We are calling you. Enter the last 4 digits of the calling number", text(R.id.first_subtitle))
        assertEquals(View.GONE, root.findViewById<View>(R.id.second_subtitle).visibility)
    }

    @Test
    fun theCountdownRunsThenTheIdleStateOffersANewCode() {
        // Null means the retry listener never ran. After a click, it holds the isNewCode value the
        // factory received.
        var resendAsked: Boolean? = null
        val buttons = CodeButtonsView(
            root.findViewById<ConstraintLayout>(R.id.verification_container),
            View.OnClickListener { },
            { isNewCode -> View.OnClickListener { resendAsked = isNewCode } },
            View.OnClickListener { },
            null
        )
        // The state started 30_000 ms ago, and the expected text shows about 30 s left. The regex
        // accepts 29 as well, in case a second ticks over before formatting.
        val sms = CodeState.SmsCodeState(System.currentTimeMillis() - 30_000)
        buttons.setCodeState(sms)
        assertTrue(text(R.id.info_text), text(R.id.info_text).matches(Regex("New code by SMS in 00:(29|30)")))
        // While the countdown runs, the retry button stays hidden.
        assertEquals(View.GONE, root.findViewById<View>(R.id.retry_button).visibility)

        // The idle state after SMS: asking again gives the same kind of code.
        val idle = sms.getOrCreateNext()
        buttons.setCodeState(idle)
        val retry = root.findViewById<TextView>(R.id.retry_button)
        // The idle state swaps the countdown text for the retry button.
        assertEquals(View.VISIBLE, retry.visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.info_text).visibility)
        assertEquals("Get another code", retry.text.toString())
        retry.performClick()
        // A false value, rather than null, shows the click reached the listener made by the
        // factory.
        assertEquals(false, resendAsked)
    }

    @Test
    fun aKnownCodeLengthUsesThePerDigitFieldAndANewStateClearsTheCode() {
        val switcher = switcher()
        val renderer = CodeStateRenderer(switcher)
        // The looper is idled after this call so that the renderer's posted switch takes effect.
        renderer.setCodeState(CodeState.SmsCodeState(System.currentTimeMillis()))
        ShadowLooper.idleMainLooper()

        val cells = root.findViewById<VkCheckEditText>(R.id.code_cells)
        assertEquals(View.VISIBLE, cells.visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.code_edit_text).visibility)
        // The cells hold a RecyclerView with one item per digit. Six items means the SMS state
        // carries a code length of 6.
        val recycler = cells.getChildAt(0) as RecyclerView
        assertEquals(6, recycler.adapter!!.itemCount)

        val typed = ArrayList<String>()
        // Records every input event. Typing one digit per cell should leave the whole code "1234"
        // both in the cells and as the last emission.
        switcher.observeInput().subscribe { typed.add((it as app.binding.TextEvent).text.toString()) }
        "1234".forEachIndexed { index, digit ->
            recycler.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<EditText>(R.id.code_edit_text)
                .setText(digit.toString())
        }
        assertEquals("1234", cells.text)
        assertEquals("1234", typed.last())

        // A flash call has no code length: the classic field takes the code, and the code is cleared.
        renderer.setCodeState(CodeState.FlashCallCodeState(System.currentTimeMillis(), 60_000))
        assertEquals(View.GONE, cells.visibility)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.code_edit_text).visibility)
        assertEquals("", root.findViewById<EditText>(R.id.code_edit_text).text.toString())
    }
}
