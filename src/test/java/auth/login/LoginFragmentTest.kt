/*
 * Tests the login-and-password screen, reached through an intent built with
 * AuthIntentExtras.putOpenLoginPass. Before each test, account 7 is added to the fake server.
 * After each test, the global feature toggles are cleared so they do not leak into other tests.
 * The tests cover enabling the button, a wrong versus a right password, the restore link, an OAuth
 * button and hiding the keyboard. Sign-ins are checked through host.results and by the activity
 * finishing.
 */
package auth.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import apiserver.AuthData
import apiserver.AuthServerRule
import app.auth.flow2.AuthIntentExtras
import auth.R
import com.vk.auth.main.AuthLibConfig
import com.vk.auth.main.SignUpConfig
import com.vk.auth.main.VkClientAuthActivity
import com.vk.auth.oauth.esia.VkEsiaOauthManager
import com.vk.auth.oauth.vk.VkOAuthProviderLogin
import com.vk.auth.oauth.vk.VkOAuthResult
import com.vk.superapp.browser.ui.BrowserFragment
import core.ConfigSettings
import core.ServiceConfig
import core.UiConfig
import features.FeatureFlags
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import com.vk.auth.main.AuthLib as PublicAuthLib

@RunWith(RobolectricTestRunner::class)
class LoginFragmentTest {

    @get:Rule
    val host = AuthServerRule()
    private lateinit var activity: VkClientAuthActivity

    @Before
    fun setUp() {
        // Account 7 signs in with the password "right". Any other password is wrong.
        host.authData.accounts.add(AuthData.Account(7, "anna@example.test", "right", "Anna"))
    }

    @After
    fun tearDown() {
        // The toggle set is shared by all tests, and one test adds FEATURE_TEST_TOGGLE.
        FeatureFlags.getToggles().clear()
    }

    /** The restore page restarts the auth activity at the login and password screen. */
    private fun open(): View {
        val intent = Intent(RuntimeEnvironment.getApplication(), VkClientAuthActivity::class.java)
        // The extra makes the activity start at the screen tagged LOGIN. Idling lets that fragment
        // commit before its view is read.
        activity = Robolectric.buildActivity(VkClientAuthActivity::class.java, AuthIntentExtras.putOpenLoginPass(intent, true)).setup().get()
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.findFragmentByTag("LOGIN")!!.requireView()
    }

    @Test
    fun bothFieldsEnableTheButtonAWrongPasswordShowsIncorrectLoginTheRightOneSignsInForgotRestores() {
        PublicAuthLib.init(AuthLibConfig(UiConfig(SignUpConfig.defaultScreens), ConfigSettings("id.example.test"), ServiceConfig()))
        val root = open()
        val button = root.findViewById<View>(R.id.continue_btn)
        root.findViewById<EditText>(R.id.email_or_phone).setText("anna@example.test")
        // With only the login filled, the button stays disabled. Both fields are needed to enable
        // it.
        assertFalse(button.isEnabled)
        val password = root.findViewById<EditText>(R.id.vk_password)
        password.setText("wrong")
        assertTrue(button.isEnabled)

        button.performClick()
        ShadowLooper.idleMainLooper()
        val incorrectLogin = root.findViewById<ViewGroup>(R.id.incorrect_login_view)
        assertEquals(View.VISIBLE, incorrectLogin.visibility)
        // A wrong password shows the incorrect-login view and keeps the activity open.
        assertFalse(activity.isFinishing)

        password.setText("right")
        button.performClick()
        ShadowLooper.idleMainLooper()
        // single requires exactly one recorded result, and it must be user 7.
        assertEquals(7L, host.results.single().userId.value)
        assertTrue(activity.isFinishing)

        // The second child of the incorrect-login view acts as the restore link. The test depends
        // on that child order.
        incorrectLogin.getChildAt(1).performClick()
        ShadowLooper.idleMainLooper()
        val url = activity.supportFragmentManager.findFragmentByTag("RESTORE")!!.requireArguments().getString(BrowserFragment.KEY_URL)!!
        // The restore page URL carries the typed login as its login query parameter.
        assertEquals("anna@example.test", Uri.parse(url).getQueryParameter("login"))
    }

    @Test
    fun anOAuthButtonSignsInWithTheChosenProvidersCode() {
        FeatureFlags.getToggles().add(FeatureFlags.FeatureFlag.FEATURE_TEST_TOGGLE)
        VkEsiaOauthManager.clientId = "esia-client"
        // Queues an OAuth result for the client id just set. The code is issued for user 7 with
        // the same verifier, so exchanging it signs in as user 7.
        VkOAuthProviderLogin.nextCodes["esia-client"] = VkOAuthResult.Code("verifier", host.authData.issueOAuthCode(7, "verifier"))
        val root = open()

        // The first child of the OAuth container is expected to be the provider's button.
        root.findViewById<ViewGroup>(R.id.oauth_container_layout_container).getChildAt(0).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(7L, host.results.single().userId.value)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aCancelledLoginPickHidesTheKeyboard() {
        val root = open()
        val keyboard = activity.getSystemService(InputMethodManager::class.java)
        // The keyboard is shown first, so the check below proves the cancelled result hid it.
        keyboard.showSoftInput(root.findViewById(R.id.email_or_phone), 0)
        // A cancelled result with no data is passed straight to the fragment.
        activity.supportFragmentManager.findFragmentByTag("LOGIN")!!.onActivityResult(16843, Activity.RESULT_CANCELED, null)
        assertFalse(shadowOf(keyboard).isSoftInputVisible)
    }
}
