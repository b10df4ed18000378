/*
 * Runs PhoneValidationManager against the local auth server and checks which screen, server change
 * and listener event each verification result leads to. setUp signs in as account 42 and registers
 * a listener that records cancel reasons and errors in order. The tests open prompts, press their
 * buttons through tap, and read the server's stored phone and validation data to check each
 * outcome. Fragment transactions are posted, so each step idles the main looper before it checks
 * anything.
 */
package app.phone

import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import apiserver.AuthServerRule
import apiserver.PhoneValidationData
import app.res.StringRes
import app.sheet.BottomSheetFragment
import app.auth.AccessTokenRouterInfo
import app.auth.AuthCancelReason
import app.auth.PhoneValidationManager
import app.auth.PhoneVerificationInfo
import app.auth.core.AuthLib
import app.auth.core.AuthListener
import app.auth.di.AuthDependencies
import app.interaction.AuthFlowController
import app.extensions.clickThrottle
import app.meta.MetaInfo
import app.auth.core.AuthType
import app.verification.alert.PhoneAlertFragment
import analytics.Screen
import android.app.ProgressDialog
import android.widget.ImageView
import android.widget.TextView
import apiserver.ValidationData
import auth.verification.VerificationFragment
import navigation.FlowScreen
import org.junit.Rule
import org.robolectric.shadows.ShadowDialog
import ru.ixtalin.app.R
import java.util.concurrent.TimeUnit
import auth.verification.CodeRequests
import com.vk.auth.main.VkClientAuthActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PhoneValidationManagerTest {

    @get:Rule
    val host = AuthServerRule()
    /**
     * events holds cancel reasons and error results in arrival order, so asserts can check both
     * the kind and the order.
     */
    private lateinit var activity: VkClientAuthActivity
    private val events = ArrayList<Any>()
    private val listener = object : AuthListener {
        override fun onCancel(reason: AuthCancelReason) { events.add(reason) }
        override fun onError(result: AccessTokenRouterInfo) { events.add(result) }
    }

    @Before
    fun setUp() {
        // The !! relies on the rule having set AuthDependencies.api; the token issued for user 42
        // makes later server calls act as that account.
        AuthDependencies.api!!.authState.accessToken = host.server.data.issueTokens(42).accessToken
        activity = Robolectric.buildActivity(VkClientAuthActivity::class.java).setup().get()
        // The listener is removed in tearDown so later tests do not add to this list.
        AuthLib.addListener(listener)
    }

    @After
    fun tearDown() {
        AuthLib.removeListener(listener)
    }

    /**
     * Idles the main looper so the posted screen is present before asserts; returns the object
     * verifyUserPhone gives back.
     */
    private fun verify(info: PhoneVerificationInfo) = PhoneValidationManager().verifyUserPhone(activity, info, isForced = true).also {
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun eachVerificationResultTakesItsBranch() {
        // A sid sends a new code and opens the code screen for it
        val sid = CodeRequests.validatePhone("+79001234567").blockingGet().sid
        // CodeRequests.validatePhone gets a real sid from the server, so the code screen opens for
        // a session the server knows.
        verify(PhoneVerificationInfo.SidInfo("+7 *** 67", sid, true))
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("VERIFICATION"))

        // The skip behaviour shows the re-validation prompt
        verify(PhoneVerificationInfo.SkipBehaviourInfo("+7 *** 67", sid, SkipBehavior.NOTHING, null, true))
        // The skip behaviour opens the re-validation prompt under the tag "phoneRevalidation".
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("phoneRevalidation"))

        // The empty result tells the listeners and ends the session; anything else is an API error
        val session = verify(PhoneVerificationInfo.AuthenticatedInfo())
        // AuthenticatedInfo reaches listeners as an error carrying EmptyRouterInfo and finishes
        // the session.
        assertEquals(listOf<Any>(AccessTokenRouterInfo.EmptyRouterInfo), events)
        assertTrue(session.isFinished())
        verify(PhoneVerificationInfo.UnknownInfo)
        // UnknownInfo is reported as an API cancel after the earlier event.
        assertEquals(listOf(AccessTokenRouterInfo.EmptyRouterInfo, AuthCancelReason.API), events)
    }

    /**
     * Clicks the button whose text equals the given string in the bottom sheet with that tag, then
     * idles the looper.
     */
    private fun tap(tag: String, textRes: Int) {
        val sheet = activity.supportFragmentManager.findFragmentByTag(tag) as BottomSheetFragment
        // Walks the view tree depth first and collects every Button.
        fun buttons(view: View): List<Button> =
            if (view is Button) listOf(view) else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { buttons(group.getChildAt(it)) } }.orEmpty()
        // first throws if no button has that text, which fails the test.
        buttons(sheet.dialog!!.window!!.decorView).first { it.text == activity.getString(textRes) }.performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun promptActionsSkipOrUnlinkOnTheServerAndReportTheirReason() {
        val phones = host.server.data.part(PhoneValidationData::class.java) { PhoneValidationData() }
        // Sets account 42's phone and stored code on the server before each prompt, so each prompt
        // starts from a known server state.
        fun prompt(code: Int) {
            phones.accounts[42] = PhoneValidationData.Account("+79001234567", code)
            PhoneValidationManager().verifyUserPhoneAuth(activity, isForced = true, newbie = true)
            ShadowLooper.idleMainLooper()
        }
        // Later skips the validation on the server
        prompt(3)
        // Later is expected to mark the server's validation as authenticated and to report LATER.
        tap("phoneRevalidation", StringRes.phone_validation_later)
        assertEquals(listOf<Any>(AuthCancelReason.LATER), events)
        assertEquals(PhoneValidationData.CODE_AUTHENTICATED, phones.accounts.getValue(42).code)

        // Unlink asks again, then unlinks the phone
        prompt(5)
        tap("phoneRevalidation", StringRes.phone_validation_unlink)
        // Unlink asks for confirmation in a second sheet, "phoneUnlink"; only that second tap
        // clears the phone on the server.
        tap("phoneUnlink", StringRes.phone_validation_unlink)
        assertEquals(listOf<Any>(AuthCancelReason.LATER, AuthCancelReason.UNLINK), events)
        assertEquals(null, phones.accounts.getValue(42).phone)

        // Logout reports LOGOUT
        prompt(2)
        tap("phoneRevalidation", StringRes.phone_validation_logout)
        // Logout is checked only through the last event.
        assertEquals(AuthCancelReason.LOGOUT, events.last())
    }

    @Test
    fun proceedSendsACodeToTheAccountsPhoneAndOpensTheCodeScreen() {
        host.server.data.part(PhoneValidationData::class.java) { PhoneValidationData() }.accounts[42] = PhoneValidationData.Account("+79001234567", 3)
        PhoneValidationManager().verifyUserPhoneAuth(activity, isForced = true, newbie = true)
        ShadowLooper.idleMainLooper()
        // Proceed is expected to send a code and open the code screen for the new sid.
        tap("phoneRevalidation", StringRes.phone_validation_proceed)
        // The code screen keeps its sid in the "session" argument, which is the key into the
        // server's validations.
        val sid = activity.supportFragmentManager.findFragmentByTag("VERIFICATION")!!.requireArguments().getString("session")
        val validation = host.server.data.part(ValidationData::class.java) { ValidationData() }.validations.getValue(sid!!)
        // The validation must target the account's phone and have sent exactly one code.
        assertEquals(listOf("+79001234567", 1), listOf(validation.phone, validation.sent))
    }

    @Test
    fun aValidatedPhoneShowsItsAlertWhoseButtonEndsTheValidation() {
        val sid = CodeRequests.validatePhone("+79001234567").blockingGet().sid
        val session = verify(PhoneVerificationInfo.SidInfo("+7 *** 67", sid, true))
        // Reads the code the server sent, so the presenter can be given the right one.
        val code = host.server.data.part(ValidationData::class.java) { ValidationData() }.validations.getValue(sid).code
        (activity.supportFragmentManager.findFragmentByTag("VERIFICATION") as VerificationFragment<*>).getPresenter().onCodeChanged(code)
        // Idles so the posted success alert is shown before it is read.
        ShadowLooper.idleMainLooper()

        fun alert(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag) as PhoneAlertFragment
        fun text(fragment: PhoneAlertFragment, id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()
        val verified = alert("PHONE_ALERT")
        assertNotNull(verified.requireView().findViewById<ImageView>(R.id.alert_image).drawable)
        assertEquals(listOf("Number confirmed", "Your phone number is confirmed.", "Done"),
            listOf(R.id.alert_title, R.id.alert_subtitle, R.id.alert_button).map { text(verified, it) })
        // The success alert is expected to be the last screen pushed on the stack.
        assertEquals(Screen.ALERT_PHONE_SUCCESS_VERIFICATION, AuthFlowController.screenStack.last())

        // Loading shows the progress dialog only after its delay
        verified.onLoadingChanged(true)
        // No dialog appears at once when loading starts.
        assertEquals(null, ShadowDialog.getLatestDialog())
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        // The progress dialog is expected once 300 ms of looper time have passed.
        assertTrue(ShadowDialog.getLatestDialog() is ProgressDialog)

        // The button ends the validation: the flow's screens reset and the listeners hear it
        while (clickThrottle.isThrottling) ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS) // another test's click
        // Before this click the loop waits out a throttle left by an earlier test, since
        // clickThrottle is shared.
        verified.requireView().findViewById<View>(R.id.alert_button).performClick()
        assertEquals(AuthType.Outcome.SUCCESS_VALIDATE_PHONE, verified.getPresenter().outcome())
        // The click ends validation: the screen stack is cleared, listeners get EmptyRouterInfo
        // and the session finishes.
        assertTrue(AuthFlowController.screenStack.isEmpty())
        assertEquals(listOf<Any>(AccessTokenRouterInfo.EmptyRouterInfo), events)
        assertTrue(session.isFinished())

        // Opens the same alert with the unlinked-phone meta info to check its texts and outcome.
        AuthLib.getAuthSettings().openDialogScreen(
            FlowScreen.Screen(PhoneAlertFragment(), "UNLINKED", PhoneAlertFragment.createArguments(MetaInfo.UnlinkedPhone))
        )
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("Number unlinked", "The phone number is no longer linked to your account.", "Done"),
            listOf(R.id.alert_title, R.id.alert_subtitle, R.id.alert_button).map { text(alert("UNLINKED"), it) })
        assertEquals(AuthType.Outcome.SUCCESS_UNLINK_PHONE, alert("UNLINKED").getPresenter().outcome())
    }

    @Test
    fun anUnknownResultReadsBackAllItWroteThroughAParcel() {
        // UnknownInfo must read back only what it wrote, leaving the string written after it next
        // in the parcel.
        val parcel = Parcel.obtain()
        PhoneVerificationInfo.UnknownInfo.writeToParcel(parcel, 0)
        parcel.writeString("next")
        parcel.setDataPosition(0)

        // CREATOR returns the same UnknownInfo instance, not a copy.
        assertSame(PhoneVerificationInfo.UnknownInfo, PhoneVerificationInfo.UnknownInfo.CREATOR.createFromParcel(parcel))
        assertEquals("next", parcel.readString())
    }
}
