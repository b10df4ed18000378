/*
 * Checks the delayed progress dialogs and the fragment host activity. showDelayedDialog and
 * DelayedDialog show nothing until 300 ms pass on the paused main looper, so idleFor moves the
 * clock to the exact edges. DelayedDialog also keeps the dialog for a further 500 ms after
 * dismiss. FragmentHostActivity must show the named fragment with its arguments and return its
 * result to the calling fragment.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.util.showDelayedDialog
import com.vk.superapp.browser.internal.ui.identity.fragments.VkIdentityActivity
import io.reactivex.rxjava3.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Advances the looper clock by ms and runs what falls due, so a delay can be checked one
     * millisecond before its edge and at it.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun latest(): Dialog? = ShadowDialog.getLatestDialog()

    @Test
    fun progressDialogShowsAfter300MsGoesWhenTheChainEndsAndCancelDisposesIt() {
        val subject = PublishSubject.create<Int>()
        subject.showDelayedDialog(activity).subscribe()
        idleFor(299)
        assertNull(latest())
        // The dialog appears at 300 ms, not at 299.
        idleFor(1)
        val dialog = latest()!!
        assertTrue(dialog.isShowing)
        // Completing the chain hides the dialog.
        subject.onComplete()
        idleFor(1)
        assertFalse(dialog.isShowing)

        val other = PublishSubject.create<Int>()
        other.showDelayedDialog(activity).subscribe()
        idleFor(300)
        // Canceling the dialog must dispose the subscription, which leaves the subject with no
        // observers.
        latest()!!.cancel()
        idleFor(1)
        assertFalse(other.hasObservers())
    }

    @Test
    fun delayedDialogShowsAfterItsDelayHidesAfterItsHideDelayAndRunNowHidesAtOnce() {
        val wrapper = ProgressDialogWrapper(activity)
        // 300 is the show delay and 500 the hide delay, as the waits below check.
        val dialog = DelayedDialog(wrapper, 300, 500)
        dialog.showDelayed()
        idleFor(299)
        assertFalse(wrapper.dialog.isShowing)
        idleFor(1)
        assertTrue(wrapper.dialog.isShowing)
        // dismiss after showing does not hide at once; the dialog stays for 499 ms and goes at
        // 500.
        dialog.dismiss()
        idleFor(499)
        assertTrue(wrapper.dialog.isShowing)
        idleFor(1)
        assertFalse(wrapper.dialog.isShowing)

        // A dismiss before the delay drops the pending show.
        dialog.showDelayed()
        dialog.dismiss()
        idleFor(1000)
        assertFalse(wrapper.dialog.isShowing)

        dialog.showDelayed()
        idleFor(300)
        // runNow after the dialog has shown hides it without the 500 ms wait.
        dialog.runNow()
        idleFor(1)
        assertFalse(wrapper.dialog.isShowing)
    }

    class CallerFragment : Fragment() {
        /**
         * Holds the last request and result code delivered, or null until a result arrives.
         */
        var result: Pair<Int, Int>? = null

        @Deprecated("test")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            result = requestCode to resultCode
        }
    }

    class HostedFragment : Fragment()

    @Test
    fun hostActivityShowsTheNamedFragmentAndItsResultReachesTheCaller() {
        val caller = CallerFragment()
        activity.supportFragmentManager.beginTransaction().add(caller, "caller").commitNow()
        val args = Bundle().apply { putString("key", "value") }
        /**
         * The caller fragment starts the host with request code 109, so the result is routed back
         * to that fragment.
         */
        FragmentHostActivity.startForResult(caller, VkIdentityActivity::class.java, HostedFragment::class.java, args, 109)

        val started = shadowOf(activity).nextStartedActivityForResult
        val host = Robolectric.buildActivity(VkIdentityActivity::class.java, started.intent).setup().get()
        /**
         * The host shows the named fragment class in its content view with the given arguments.
         */
        val hosted = host.supportFragmentManager.findFragmentById(android.R.id.content)
        assertTrue(hosted is HostedFragment)
        assertEquals("value", hosted!!.requireArguments().getString("key"))

        /**
         * The result goes to the outer activity, which passes it to the fragment that started the
         * request.
         */
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent())
        assertEquals(109 to Activity.RESULT_OK, caller.result)
    }
}
