/*
 * Drives the auth alerts inside the real auth activity, backed by the fake auth server from
 * AuthServerRule. Each alert is shown as a bottom sheet under a known tag. tap finds the sheet,
 * clicks the button whose label matches a string resource, and lets the looper run so the
 * resulting navigation lands. The checks then read the arguments of the screen that opened, the
 * intent that was started, or the server's recorded state.
 */
package auth.alerts

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import apiserver.AuthData
import apiserver.AuthServerRule
import apiserver.ValidationData
import app.auth.core.AuthLib
import app.auth.di.AuthDependencies
import app.auth.state.AuthState
import app.extensions.getThemeColor
import app.sheet.BottomSheetFragment
import auth.verification.CodeRequests
import com.vk.auth.main.VkClientAuthActivity
import navigation.BaseAuthFlowRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import res.AttrRes
import res.StringRes
import screen.SignUpScreen

@RunWith(RobolectricTestRunner::class)
class AlertsTest {

    @get:Rule
    val host = AuthServerRule()
    /**
     * Shared by both tests.
     */
    private lateinit var activity: VkClientAuthActivity
    private lateinit var router: BaseAuthFlowRouter

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(VkClientAuthActivity::class.java).setup().get()
        // Assumes the settings object is the flow router. The cast throws otherwise.
        router = AuthLib.getAuthSettings() as BaseAuthFlowRouter
    }

    /**
     * Idles the looper first so the sheet's fragment transaction is committed before lookup, and
     * again after the click so the navigation it starts runs.
     */
    private fun tap(tag: String, textRes: Int) {
        ShadowLooper.idleMainLooper()
        val sheet = activity.supportFragmentManager.findFragmentByTag(tag) as BottomSheetFragment
        // Depth-first walk that collects every Button in the tree. A view that is neither a Button
        // nor a ViewGroup adds nothing.
        fun buttons(view: View): List<Button> =
            if (view is Button) listOf(view) else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { buttons(group.getChildAt(it)) } }.orEmpty()
        // first throws if no button carries the label. The sheet must already be showing, or the
        // dialog and window would be null.
        buttons(sheet.dialog!!.window!!.decorView).first { it.text == activity.getString(textRes) }.performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Reads the SignUpScreen.Arguments stored under "arguments" on the fragment tagged
     * ENTER_PHONE. The !! fails the test when phone entry did not open.
     */
    private fun phoneScreenArguments() = activity.supportFragmentManager.findFragmentByTag("ENTER_PHONE")!!
        .requireArguments().getParcelable<SignUpScreen.Arguments>("arguments")!!

    @Test
    fun alertButtonsOpenPhoneEntryTheCodeScreenAndTheHelpPage() {
        // The alerts' icons are tinted with colours the auth theme gives, not drawn transparent.
        for (attr in listOf(AttrRes.ATTR_ICON_TINT, AttrRes.ATTR_CLOSE_TINT, AttrRes.ATTR_PHONE_TINT)) {
            assertNotEquals(0, activity.getThemeColor(attr))
        }
        GoogleAlreadyBoundAlerts.create(router).show(activity)
        tap("GoogleVkIDAlreadyBound", StringRes.BUTTON_PRIMARY)
        // The primary button on the Google already-bound alert opens phone entry with no sid.
        assertEquals(null, phoneScreenArguments().sid)

        EsiaNotConfirmedAlert(router).show(activity, false)
        tap("EsiaAccountNotConfirmed", StringRes.BUTTON_HELP)
        // nextStartedActivity also consumes the recorded intent, so each check sees only the
        // latest launch.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)

        // "Other number" hands the sid to phone entry; submit sends a code for it and opens the code screen.
        val sid = CodeRequests.validatePhone("+79001234567").blockingGet().sid
        PhoneConfirmation("+79001234567", sid).show(activity, false)
        tap("PhoneConfirmation", StringRes.BUTTON_PRIMARY)
        assertEquals(sid, phoneScreenArguments().sid)
        PhoneConfirmation("+79001234567", sid).show(activity, false)
        tap("PhoneConfirmation", StringRes.BUTTON_SUBMIT)
        // Sent count trace: one code from validatePhone, plus one from the submit button, gives 2.
        // part creates an empty ValidationData if none exists, and getValue throws if the sid is
        // unknown.
        assertEquals(2, host.server.data.part(ValidationData::class.java) { ValidationData() }.validations.getValue(sid).sent)
        // The code screen receives the sid under the "session" argument.
        assertEquals(sid, activity.supportFragmentManager.findFragmentByTag("VERIFICATION")!!.requireArguments().getString("session"))
    }

    @Test
    fun esiaAlreadyBoundConfirmOrCancelSignsInAgainWithTheAnswer() {
        // The account starts as bound elsewhere, so signing in brings up the already-bound modal.
        val account = AuthData.Account(7, "ivan", "secret", "Ivan", esiaBoundElsewhere = true)
        host.authData.accounts.add(account)
        EsiaAlreadyBoundAlert(AuthState.byLogin("ivan", "secret", null), activity).show()
        tap("EsiaAlreadyBoundModal", StringRes.BUTTON_CANCEL)
        assertEquals(true, account.esiaBoundElsewhere)
        // Cancel leaves the binding untouched but still signs in: the current access token belongs
        // to user 7.
        assertEquals(7L, host.server.data.tokenOf(AuthDependencies.api!!.authState.accessToken!!)!!.userId)

        EsiaAlreadyBoundAlert(AuthState.byLogin("ivan", "secret", null), activity).show()
        // Confirm is expected to clear the bound-elsewhere mark on the same account object.
        tap("EsiaAlreadyBoundModal", StringRes.BUTTON_CONFIRM)
        assertEquals(false, account.esiaBoundElsewhere)
    }
}
