/*
 * Tests the auth activity's start screen for accounts saved on the phone, against an
 * AuthServerRule. The saved accounts feed a carousel and a "Continue as" button, and continuing
 * signs in as the selected account, which the rule records in results. The first test covers a
 * failing stale token, switching to another account, the terms link, deleting an account in
 * settings mode, and a successful finish. The second stops the server before start and expects the
 * network error.
 */
package exchange

import android.accounts.AccountManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import apiserver.AuthData
import apiserver.AuthServerRule
import app.exchange2.saveAccount
import com.vk.auth.main.AuthLibConfig
import com.vk.auth.main.SignUpConfig
import com.vk.auth.main.VkClientAuthActivity
import core.ConfigSettings
import core.ServiceConfig
import core.UiConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import policy.PolicyConfig
import ru.ixtalin.app.R
import com.vk.auth.main.AuthLib as PublicAuthLib

@RunWith(RobolectricTestRunner::class)
class ExchangeLoginFragmentTest {

    @get:Rule
    val host = AuthServerRule()

    @Test
    fun theAuthActivityStartsWithContinueAsTheSavedAccountsWhichSignsInAsTheChosenOne() {
        host.authData.accounts += listOf(
            AuthData.Account(1, "anna", "secret", "Anna", "Petrova"),
            AuthData.Account(2, "boris", "secret", "Boris")
        )
        val context = RuntimeEnvironment.getApplication()
        // Anna's token "stale" was never issued by the server, so signing in with it fails. Boris
        // gets a real token.
        saveAccount(context, "anna", 1, "stale")
        saveAccount(context, "boris", 2, host.server.data.issueTokens(2).accessToken)
        // The policy config supplies the terms URL that the legal notes link opens.
        PublicAuthLib.init(AuthLibConfig(UiConfig(SignUpConfig.defaultScreens), ConfigSettings("id.example.test"),
            ServiceConfig(PolicyConfig("https://example.test/terms", "https://example.test/privacy"))))
        val activity = Robolectric.buildActivity(VkClientAuthActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val root = activity.supportFragmentManager.findFragmentByTag("START_PROCEED_AS")!!.requireView()
        val carousel = root.findViewById<RecyclerView>(R.id.user_carousel)
        // A height spec of 0 is UNSPECIFIED, so the carousel takes its own height. Layout is
        // repeated after changes so the holders are bound.
        val layout = {
            carousel.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), 0)
            carousel.layout(0, 0, 600, carousel.measuredHeight)
        }
        layout()
        val continueButton = root.findViewById<TextView>(R.id.continue_btn)
        assertEquals(2, carousel.adapter!!.itemCount)
        // The first account is selected, and the button shows its full name.
        assertEquals("Continue as Anna Petrova", continueButton.text.toString())

        // Anna's saved token is no longer good: the failure is shown and the screen stays usable.
        continueButton.performClick()
        ShadowLooper.idleMainLooper()
        val error = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.vk_auth_unknown_error), error.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Nothing is recorded in results, and the button stays enabled for another try.
        assertTrue(host.results.isEmpty())
        assertTrue(continueButton.isEnabled)

        carousel.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("Continue as Boris", continueButton.text.toString())

        val notes = root.findViewById<TextView>(R.id.exchange_login_legal_notes)
        val text = notes.text as Spanned
        // The first clickable span in the legal notes is the terms link.
        text.getSpans(0, text.length, ClickableSpan::class.java).first().onClick(notes)
        assertEquals("https://example.test/terms", shadowOf(context).nextStartedActivity.dataString)

        // Settings mode deletes Anna's account from the phone.
        root.findViewById<View>(R.id.settings).performClick()
        // Settings mode changes the items, so the carousel is laid out again before the delete
        // button is read.
        layout()
        carousel.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.user_carousel_delete).performClick()
        root.findViewById<View>(R.id.settings_done).performClick()
        assertEquals(View.GONE, root.findViewById<View>(R.id.settings_done).visibility)
        // Deletion removes Anna's account from AccountManager, leaving only "boris".
        assertEquals(listOf("boris"), AccountManager.get(context).accounts.map { it.name })

        continueButton.performClick()
        ShadowLooper.idleMainLooper()
        // Exactly one result is recorded, for user 2, and the activity finishes.
        assertEquals(2L, host.results.single().userId.value)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun savedAccountsWhoseProfilesCannotBeLoadedShowTheNetworkError() {
        // Anna is saved without a token, and the server is stopped before the activity starts, so
        // her profile cannot load.
        saveAccount(RuntimeEnvironment.getApplication(), "anna", 1)
        host.server.stop()
        val activity = Robolectric.buildActivity(VkClientAuthActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val error = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.auth_load_network_error), error.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}
