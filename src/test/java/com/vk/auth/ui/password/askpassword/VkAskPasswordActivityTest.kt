/*
 * Tests the ask-password activity against an AuthServerRule holding one account: id 7, login anna,
 * password "right". Each test starts the activity with an AskPasswordData in the intent extra and
 * finds the sheet fragment tagged ASK_PASSWORD. Passwords are submitted through the field's done
 * action: a wrong one leaves auth unfinished and the right one finishes the activity. The second
 * test runs four kinds of data through the same steps, checks that the api's new access token
 * belongs to user 7, and then signs in once more through a migration password view. setUp
 * initialises preferences before any activity starts.
 */
package com.vk.auth.ui.password.askpassword

import android.content.Intent
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import apiserver.AuthData
import apiserver.AuthServerRule
import apiserver.ValidationData
import app.auth.di.AuthDependencies
import app.auth.flow.ExtendTokenPasswordData
import app.auth.flow.SilentTokenPasswordData
import app.interaction.AuthPreferences.AuthPreferencesHolder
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import ru.ixtalin.app.R
import com.vk.auth.ui.password.migrationpassword.VkcMigrationPasswordView
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VkAskPasswordActivityTest {

    @get:Rule
    val host = AuthServerRule()

    @Before
    fun setUp() {
        // The only account: id 7, login "anna", password "right", with a phone number that the sid
        // validation below reuses.
        host.authData.accounts.add(AuthData.Account(7, "anna", "right", "Anna", phone = "+79001234567"))
        AuthPreferencesHolder.init(RuntimeEnvironment.getApplication(), null)
    }

    @Test
    fun wrongPasswordShowsTheErrorAndTheRightOneFinishesWithTheResult() {
        val intent = Intent(RuntimeEnvironment.getApplication(), VkAskPasswordActivity::class.java)
            .putExtra("extra_extend_token_password_data", LoginAskPasswordData("anna", null, null))
        val activity = Robolectric.buildActivity(VkAskPasswordActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val sheet = activity.supportFragmentManager.findFragmentByTag("ASK_PASSWORD")!!
        val password = sheet.requireView().findViewById<EditText>(R.id.vk_password)

        password.setText("wrong")
        // The done action is how the password is submitted.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE)
        ShadowLooper.idleMainLooper()
        // A wrong password shows an AlertDialog and leaves auth unfinished.
        assertTrue(ShadowDialog.getLatestDialog() is AlertDialog)
        assertFalse(activity.isAuthFinished())

        password.setText("right")
        password.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // Advancing the main looper 200 ms lets the server reply be handled and the activity
        // finish.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        assertTrue(activity.isAuthFinished())
        assertTrue(activity.isFinishing)
    }

    private fun start(data: AskPasswordData) = Robolectric.buildActivity(VkAskPasswordActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), VkAskPasswordActivity::class.java).putExtra("extra_extend_token_password_data", data)).setup().get()

    /**
     * Sets the text, submits with done, then runs 200 ms of main-looper time so the reply is
     * handled before the caller asserts.
     */
    private fun submit(field: EditText, password: String) {
        field.setText(password)
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
    }

    @Test
    fun eachDataSignsInItsOwnWayAndClosesTheSheetAndTheMigrationViewToo() {
        // The io work runs on a thread of its own, as on a phone, its answers on the main looper.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { Thread(it).run { start(); join() } } }
        RxAndroidPlugins.reset()
        val auth = host.authData
        // Server state for each kind of data, all tied to user 7: a partial token with hash
        // "hash", an email secret, a silent token, and SMS validation "sid1" with code "1234".
        auth.partialTokens["partial"] = 7L to "hash"
        auth.emailSecrets["secret"] = 7L
        val silent = auth.issueSilentToken(7)
        host.server.data.part(ValidationData::class.java) { ValidationData() }.validations["sid1"] =
            ValidationData.Validation("sid1", "+79001234567", "1234", "sms", null)
        val user = AskPasswordData.ExtendData("Anna", "+79001234567", null)
        // The four kinds are extend token, silent token with its uuid, email state and sid state.
        for (data in listOf(ExtendTokenPasswordData("partial", "hash", 1), SilentTokenPasswordData(silent, auth.silentTokens[silent]!!.uuid, emptyList()),
            AskPasswordEmailState("secret", user), AskPasswordSidState("sid1", user))) {
            val activity = start(data)
            ShadowLooper.idleMainLooper()
            val sheet = activity.supportFragmentManager.findFragmentByTag("ASK_PASSWORD")!!.requireView()
            // Only the extend-token data is checked for the account name on the sheet.
            if (data is ExtendTokenPasswordData) assertEquals("Anna", sheet.findViewById<TextView>(R.id.name).text.toString())
            val password = sheet.findViewById<EditText>(R.id.vk_password)
            submit(password, "wrong")
            assertFalse(activity.isAuthFinished())
            submit(password, "right")
            assertTrue(data.javaClass.simpleName, activity.isAuthFinished())
            assertTrue(data.javaClass.simpleName, activity.isFinishing)
            // Whichever kind signed in, the access token now held by the api belongs to user 7.
            assertEquals(7L, host.server.data.tokenOf(AuthDependencies.api!!.authState.accessToken!!)!!.userId)
        }

        val activity = start(AskPasswordSidState("sid1", user))
        // The migration view gets its own sid data and is added over a fresh activity's content,
        // then its own password field is submitted.
        val view = VkcMigrationPasswordView(activity).apply { setAskPasswordData(AskPasswordSidState("sid1", user)) }
        activity.findViewById<ViewGroup>(android.R.id.content).addView(view)
        submit(view.findViewById(R.id.vk_password), "right")
        assertTrue(activity.isAuthFinished())
    }

    @Test
    fun theMigrationViewAsksForThePasswordOfTheLogin() {
        val data = LoginAskPasswordData("anna", null, null)
        val view = VkcMigrationPasswordView(start(data)).apply { setAskPasswordData(data) }
        // The hint names the login carried by the data.
        assertEquals("Enter the password of anna", view.findViewById<EditText>(R.id.vk_password).hint.toString())
    }
}
