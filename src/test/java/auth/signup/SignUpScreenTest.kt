/*
 * Drives the phone-entry step of sign-up in the auth activity against the fake server that
 * AuthServerRule runs. Each test finds the current screen through the fragment manager, types into
 * it, clicks and idles the main looper so posted work runs. It then checks the server's validation
 * records, the shared auth settings or the next fragment by its tag.
 */
package auth.signup

import android.view.View
import android.widget.EditText
import apiserver.AuthServerRule
import apiserver.ValidationData
import app.auth.core.AuthLib
import com.vk.auth.main.VkClientAuthActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import ru.ixtalin.app.R

@RunWith(RobolectricTestRunner::class)
class SignUpScreenTest {

    @get:Rule
    val host = AuthServerRule()

    @Test
    fun aBlankPhoneShowsTheErrorAPhoneGetsACodeScreenWithoutPasswordStartsOver() {
        val activity = Robolectric.buildActivity(VkClientAuthActivity::class.java).setup().get()
        // The first screen is attached by posted work, so the looper is idled before the fragment
        // container is read.
        ShadowLooper.idleMainLooper()
        val root = activity.supportFragmentManager.findFragmentById(R.id.vk_fragment_container)!!.requireView()
        val phone = root.findViewById<EditText>(R.id.phone)
        val next = root.findViewById<View>(R.id.continue_btn)

        // Two spaces count as blank: the error shows and no code is requested.
        phone.setText("  ")
        next.performClick()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.phone_error).visibility)

        root.findViewById<View>(R.id.without_password).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(AuthLib.getSettings().passwordlessAuth)

        // The old root belongs to the replaced fragment, so the phone is typed into the new one.
        val screen = activity.supportFragmentManager.findFragmentById(R.id.vk_fragment_container)!!.requireView()
        screen.findViewById<EditText>(R.id.phone).setText("+7 900 123-45-67")
        screen.findViewById<View>(R.id.continue_btn).performClick()
        ShadowLooper.idleMainLooper()
        // single() also proves that exactly one code was requested, so the blank attempt sent
        // none. The spaces and dash of the typed number are stripped, giving +79001234567.
        val validation = host.server.data.part(ValidationData::class.java) { ValidationData() }.validations.values.single()
        assertEquals("+79001234567", validation.phone)
        val code = activity.supportFragmentManager.findFragmentByTag("VERIFICATION")!!
        // The code screen receives the server's sid under its session argument.
        assertEquals(validation.sid, code.requireArguments().getString("session"))
    }

    @Test
    fun aRecreatedActivityKeepsItsScreenUsableWithTheFlowsState() {
        val controller = Robolectric.buildActivity(VkClientAuthActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        // The setting is changed before recreate(), so it survives only if the flow's state is
        // held outside the destroyed activity.
        AuthLib.getSettings().passwordlessAuth = true
        val activity = controller.recreate().get()
        ShadowLooper.idleMainLooper()
        assertTrue(AuthLib.getSettings().passwordlessAuth)
        // The screen is looked up by tag in the recreated activity; a click that reaches
        // VERIFICATION shows the restored fragment is still wired to the flow.
        val screen = activity.supportFragmentManager.findFragmentByTag("ENTER_PHONE")!!.requireView()
        screen.findViewById<EditText>(R.id.phone).setText("+7 900 123-45-67")
        screen.findViewById<View>(R.id.continue_btn).performClick()
        ShadowLooper.idleMainLooper()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("VERIFICATION"))
    }
}
