/*
 * Tests the password step of sign-up, which is reached by telling the service settings that the
 * phone was confirmed. Rx's computation scheduler is replaced by a TestScheduler before the
 * activity starts. Time-based work, such as the 300 ms wait after typing, therefore runs only when
 * a test advances that clock. The last test also swaps the io scheduler to hold server checks. All
 * buttons share one click throttle, so every click goes through click(). Toggled feature flags are
 * cleared after each test.
 */
package auth.signup.password

import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import apiserver.AuthServerRule
import app.auth.core.AuthLib
import app.extensions.clickThrottle
import auth.R
import com.vk.auth.main.VkClientAuthActivity
import features.FeatureFlags
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
class PasswordSignUpFragmentTest {

    @get:Rule
    val host = AuthServerRule()
    private lateinit var activity: VkClientAuthActivity
    /**
     * Virtual clock for the computation scheduler; nothing scheduled on it runs until
     * advanceTimeBy is called.
     */
    private val time = TestScheduler()

    @Before
    fun setUp() {
        // Installed before setup() so the fragment's timers are built on the virtual clock.
        RxJavaPlugins.setComputationSchedulerHandler { time }
        activity = Robolectric.buildActivity(VkClientAuthActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        // The flag set is shared between tests; clearing it keeps strong mode from leaking into
        // the next test.
        FeatureFlags.getToggles().clear()
    }

    /** The code screen confirmed the phone: the sign-up goes on to its password screen. */
    private fun open(): View {
        // sid1 becomes the session the sign-up continues with; a later assertion reads it back
        // from authMeta.
        AuthLib.getServiceSettings().onPhoneConfirmed("sid1", true)
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.findFragmentByTag("SIGN_UP_PASSWORD")!!.requireView()
    }

    /** Clicks past the buttons' shared throttle, which may still hold a click of an earlier test. */
    private fun click(button: View) {
        // Idles the looper in 400 ms steps until the throttle releases. Without this, a click made
        // right after another test's click could be dropped.
        while (clickThrottle.isThrottling) ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        button.performClick()
    }

    private fun type(root: View, password: String, repeat: String) {
        root.findViewById<EditText>(R.id.vk_password).setText(password)
        root.findViewById<EditText>(R.id.vk_repeat_password).setText(repeat)
        click(root.findViewById(R.id.continue_btn))
    }

    @Test
    fun aShortOrUnrepeatedPasswordShowsTheErrorAGoodOneGoesOnToTheSignUp() {
        val root = open()
        val error = root.findViewById<TextView>(R.id.error)

        // short has 5 characters, under the minimum of 8.
        type(root, "short", "short")
        assertEquals("The password must have at least 8 characters", error.text.toString())
        // The repeat differs only in the case of its last letter, so the comparison is
        // case-sensitive.
        type(root, "longenough", "longenougH")
        assertEquals("The passwords do not match", error.text.toString())
        assertNull(AuthLib.getSettings().password)

        // Only a valid pair stores the password and the confirmed sid in the settings.
        type(root, "longenough", "longenough")
        assertEquals("longenough", AuthLib.getSettings().password)
        assertEquals("sid1", AuthLib.getSettings().authMeta?.sid)
    }

    @Test
    fun strongModeShowsTheServersVerdict300MsAfterTypingStops() {
        FeatureFlags.getToggles().add(FeatureFlags.FeatureFlag.FEATURE_STRONG_PASSWORD)
        val root = open()
        val verdict = root.findViewById<View>(R.id.progress_bar).findViewById<TextView>(R.id.text)
        val bar = root.findViewById<View>(R.id.progress_bar).findViewById<ProgressBar>(R.id.progress)
        val submit = root.findViewById<View>(R.id.continue_btn)
        // Strong mode hides the repeat field.
        assertEquals(View.GONE, root.findViewById<View>(R.id.repeat_password_smart_layout).visibility)

        root.findViewById<EditText>(R.id.vk_password).setText("simple")
        // At 299 ms the wait after typing has not ended, so only the local length hint shows. One
        // more millisecond lets the server's verdict replace it.
        time.advanceTimeBy(299, TimeUnit.MILLISECONDS)
        assertEquals("At least 8 characters", verdict.text.toString())
        // The hint is drawn in the theme's secondary text colour, not transparent.
        assertEquals(activity.getColor(R.color.phone_secondary_icon), verdict.currentTextColor)
        time.advanceTimeBy(1, TimeUnit.MILLISECONDS)
        assertEquals("Too short", verdict.text.toString())
        // A verdict below strong keeps submit disabled.
        assertFalse(submit.isEnabled)

        root.findViewById<EditText>(R.id.vk_password).setText("Str0ng!Passw0rd")
        time.advanceTimeBy(300, TimeUnit.MILLISECONDS)
        assertEquals("Strong password", verdict.text.toString())
        assertTrue(submit.isEnabled)
        click(submit)
        // Submitting a strong password fills the bar to 100.
        assertEquals(100, bar.progress)
        assertEquals("Str0ng!Passw0rd", AuthLib.getSettings().password)
    }

    @Test
    fun aPasswordTypedWhileTheLastCheckRunsIsCheckedToo() {
        FeatureFlags.getToggles().add(FeatureFlags.FeatureFlag.FEATURE_STRONG_PASSWORD)
        val root = open()
        // A second TestScheduler holds each server check queued on io until triggerActions is
        // called.
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }
        val field = root.findViewById<EditText>(R.id.vk_password)
        field.setText("simple")
        time.advanceTimeBy(300, TimeUnit.MILLISECONDS)
        field.setText("Str0ng!Passw0rd")
        // The check for simple was queued at 300 ms and still waits on io when the strong
        // password's check is queued at 600 ms. The verdict shown must be the later one.
        time.advanceTimeBy(300, TimeUnit.MILLISECONDS)
        io.triggerActions()
        assertEquals("Strong password", root.findViewById<View>(R.id.progress_bar).findViewById<TextView>(R.id.text).text.toString())
    }
}
