/*
 * Tests the password screen, opened through the auth settings router for a phone login. The saved
 * password is preset to the wrong value. Before each test, account 7 is added to the fake server
 * and the auth activity is started. The tests check prefill, the error and sign-in sequence, the
 * accent colour on the login, the tinted logo, the verify-by-phone flow and the restore link.
 * Outcomes are read from host.results, from the fake server's validation data and from the
 * arguments of the fragments that open.
 */
package auth.password

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.EditText
import android.widget.TextView
import apiserver.AuthData
import apiserver.AuthServerRule
import apiserver.ValidationData
import app.auth.core.AuthLib
import auth.R
import com.vk.auth.main.AuthLibConfig
import com.vk.auth.main.SignUpConfig
import com.vk.auth.main.VkClientAuthActivity
import core.ConfigSettings
import core.ServiceConfig
import core.UiConfig
import com.vk.superapp.browser.ui.BrowserFragment
import navigation.FlowScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import com.vk.auth.main.AuthLib as PublicAuthLib

@RunWith(RobolectricTestRunner::class)
class PasswordFragmentTest {

    @get:Rule
    val host = AuthServerRule()
    private lateinit var activity: VkClientAuthActivity

    @Before
    fun setUp() {
        // The login is the phone number the screen shows and verifies. Only "right" signs in.
        host.authData.accounts.add(AuthData.Account(7, "+79001234567", "right", "Anna"))
        activity = Robolectric.buildActivity(VkClientAuthActivity::class.java).setup().get()
    }

    private fun open(): View {
        // Set before the screen opens, so the screen can prefill the field from it.
        AuthLib.getSettings().savedPassword = "wrong"
        AuthLib.getAuthSettings().openPasswordScreen(
            FlowScreen.Screen(PasswordFragment(), "PASSWORD", PasswordFragment.newArguments(PasswordData("+79001234567", true, null, true)))
        )
        // Idling commits the screen's transaction, so the fragment tagged PASSWORD can be found.
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.findFragmentByTag("PASSWORD")!!.requireView()
    }

    @Test
    fun theSavedPasswordIsFilledAWrongOneShowsTheErrorTheRightOneSignsIn() {
        val root = open()
        // The subtitle ends with the login passed in PasswordData.
        assertTrue(root.findViewById<TextView>(R.id.sub_title).text.toString().endsWith("+79001234567"))
        val password = root.findViewById<EditText>(R.id.vk_password)
        assertEquals("wrong", password.text.toString())

        val next = root.findViewById<View>(R.id.continue_btn)
        next.performClick()
        ShadowLooper.idleMainLooper()
        // A wrong password shows the error and records no sign-in.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.error_message).visibility)
        assertTrue(host.results.isEmpty())

        password.setText("right")
        // Editing the password is expected to hide the error before the next submit.
        assertEquals(View.GONE, root.findViewById<View>(R.id.error_message).visibility)
        next.performClick()
        ShadowLooper.idleMainLooper()
        // single requires exactly one recorded result, and it must be user 7.
        assertEquals(7L, host.results.single().userId.value)
    }

    @Test
    fun theLoginShowsInTheAccentColour() {
        val subtitle = open().findViewById<TextView>(R.id.sub_title).text as Spanned
        // single fails unless the subtitle carries exactly one colour span.
        val span = subtitle.getSpans(0, subtitle.length, ForegroundColorSpan::class.java).single()
        assertEquals(activity.getColor(R.color.vk_accent_value), span.foregroundColor)
    }

    @Test
    fun theLogoShowsTintedWithTheThemeColour() {
        val logo = open().findViewById<ImageView>(R.id.image)
        assertNotNull(logo.drawable)
        // The logo's filter must be SRC_ATOP with the accent colour, not just any tint.
        assertEquals(PorterDuffColorFilter(activity.getColor(R.color.vk_accent_value), PorterDuff.Mode.SRC_ATOP), logo.colorFilter)
    }

    @Test
    fun verifyByPhoneSendsACodeToTheLoginAndOpensTheCodeScreen() {
        open().findViewById<View>(R.id.verify_by_phone).performClick()
        ShadowLooper.idleMainLooper()

        // values.single requires that exactly one validation was started, and it must be for the
        // login's phone.
        val validation = host.server.data.part(ValidationData::class.java) { ValidationData() }.validations.values.single()
        assertEquals("+79001234567", validation.phone)
        val code = activity.supportFragmentManager.findFragmentByTag("VERIFICATION")!!
        // The code screen receives that validation's sid as "session" and is told the login came
        // from the password screen.
        assertEquals(validation.sid, code.requireArguments().getString("session"))
        assertTrue(code.requireArguments().getBoolean("loginByPassword"))
        // Sending a code does not confirm it. Confirmation would only follow a correct code entry.
        assertFalse(validation.confirmed)
    }

    @Test
    fun forgotOpensTheRestorePageForTheLogin() {
        // Initialises the public library before the restore link is used.
        PublicAuthLib.init(AuthLibConfig(UiConfig(SignUpConfig.defaultScreens), ConfigSettings("id.example.test"), ServiceConfig()))
        open().findViewById<View>(R.id.forget_password).performClick()
        ShadowLooper.idleMainLooper()
        val url = activity.supportFragmentManager.findFragmentByTag("RESTORE")!!.requireArguments().getString(BrowserFragment.KEY_URL)!!
        // The restore URL carries the phone login as its login query parameter.
        assertEquals("+79001234567", android.net.Uri.parse(url).getQueryParameter("login"))
    }
}
