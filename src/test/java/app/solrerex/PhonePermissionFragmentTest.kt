/*
 * Checks that PhonePermissionFragment chooses how the verification code arrives based on phone
 * permissions. setUp points SolrerexPresenter at a FlashCallEngine so each test can deliver calls
 * and SMS by hand, and tearDown clears that provider. open() requests a phone validation from the
 * server behind AuthServerRule and reads back the server's record for the returned sid. It then
 * opens the fragment as a code screen for that sid. Each test can then assert the server-side
 * confirmed flag after feeding the engine.
 */
package app.solrerex

import android.Manifest
import android.view.View
import android.widget.TextView
import apiserver.AuthServerRule
import apiserver.ValidationData
import app.auth.core.AuthLib
import auth.R
import auth.verification.CodeRequests
import com.vk.auth.main.VkClientAuthActivity
import dialog.PermissionDialog
import navigation.FlowScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import solrerex.FlashCallEngine
import solrerex.SolrerexScreenData

@RunWith(RobolectricTestRunner::class)
class PhonePermissionFragmentTest {

    @get:Rule
    val host = AuthServerRule()
    private lateinit var activity: VkClientAuthActivity
    private val engine = FlashCallEngine()

    @Before
    fun setUp() {
        // Must be set before any screen opens so the presenter obtains this engine instead of
        // another controller.
        SolrerexPresenter.controllerProvider = { engine }
        activity = Robolectric.buildActivity(VkClientAuthActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        // The provider is held on the presenter class, so leaving it set would hand this engine to
        // later tests.
        SolrerexPresenter.controllerProvider = null
    }

    private fun open(): Pair<PhonePermissionFragment, ValidationData.Validation> {
        // blockingGet waits for the request, so the sid is known before the screen is opened.
        val sid = CodeRequests.validatePhone("+79001234567", voice = true).blockingGet().sid
        // The server's record for this sid holds the code, the caller number and the confirmed
        // flag the tests check.
        val validation = host.server.data.part(ValidationData::class.java) { ValidationData() }.validations.getValue(sid)
        val fragment = PhonePermissionFragment()
        AuthLib.getAuthSettings().openCodeScreen(
            FlowScreen.Screen(fragment, "SOLREREX", PhonePermissionFragment.createArguments(activity, SolrerexScreenData("+79001234567", "+79001234567", "RU", sid)))
        )
        ShadowLooper.idleMainLooper()
        return fragment to validation
    }

    @Test
    fun withThePhonePermissionsTheCodeComesByTheFlashCallAndIsChecked() {
        // Granting both permissions before open lets the fragment start waiting for a call with no
        // rationale step.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG)
        val (fragment, validation) = open()

        val root = fragment.requireView()
        assertEquals("Enter the code from the call", root.findViewById<TextView>(R.id.title).text.toString())
        assertTrue(engine.isStarted)
        assertTrue(engine.isFlashCall)

        // Delivering the validation's caller number as an incoming call must confirm the code on
        // the server and finish the engine.
        engine.onIncomingCall(validation.callerNumber!!)
        ShadowLooper.idleMainLooper()

        assertTrue(validation.confirmed)
        assertTrue(engine.isFinished)
        // A successful check must also leave the same sid in the auth settings' metadata.
        assertEquals(validation.sid, AuthLib.getSettings().authMeta?.sid)
    }

    @Test
    fun deniedPermissionsFallBackToSmsAfterTheRationale() {
        val (fragment, validation) = open()

        // The rationale is shown first; nothing is waited for until the user answers.
        val dialog = fragment.childFragmentManager.findFragmentByTag("phonePermissions") as PermissionDialog
        assertFalse(engine.isStarted)
        // Declining the rationale starts the engine without flash call, so the code is expected by
        // SMS.
        dialog.onCancelButtonClick(View(activity))
        ShadowLooper.idleMainLooper()

        assertTrue(engine.isStarted)
        assertFalse(engine.isFlashCall)
        // The SMS body embeds the server's code among other text, so the engine must pick it out.
        engine.onSmsReceived("Your code: ${validation.code}")
        ShadowLooper.idleMainLooper()
        assertTrue(validation.confirmed)
    }
}
