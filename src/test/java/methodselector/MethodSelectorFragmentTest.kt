/*
 * Adds MethodSelectorFragment to a host that implements DialogListener. It checks that the
 * progress view shows until the methods load, that eight rows then appear with the progress gone,
 * and that taps on the first and last rows reach the host. RxJava's io scheduler is replaced with
 * trampoline so the load runs on the calling thread. tearDown resets the plugins so later tests
 * get the real schedulers again.
 */
package methodselector

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.dialog.model.DialogListener
import app.dialog.model.DialogType
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.ixtalin.app.R

@RunWith(RobolectricTestRunner::class)
class MethodSelectorFragmentTest {

    /**
     * The taps are asserted on host.taps, so the fragment is expected to find its listener through
     * the activity it is attached to.
     */
    class HostActivity : AppCompatActivity(), DialogListener {
        val taps = ArrayList<String>()

        override fun onRestoreClick() {
            taps.add("restore")
        }

        override fun onTypeClick(type: DialogType.VerificationType) {
            taps.add(type.title)
        }
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun theMethodsLoadBehindTheProgressAndTapsReachTheHost() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fragment = MethodSelectorFragment()
        // commitNow creates the fragment's view synchronously, so requireView works on the next
        // line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        val progress = view.findViewById<View>(R.id.method_selector_progress)
        // This is checked before the main looper is drained, so the list's update has not yet been
        // applied.
        assertEquals(View.VISIBLE, progress.visibility)

        val list = view.findViewById<RecyclerView>(R.id.method_selector_list)
        // The list adapter works out the change on its own thread, then posts it to the main thread.
        val deadline = System.currentTimeMillis() + 5000
        // Sleeps 10 ms, then drains the main looper, until the list holds 8 items or 5000 ms pass.
        // On timeout, the assertion below fails with the real count instead of hanging.
        do {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        } while (list.adapter!!.itemCount < 8 && System.currentTimeMillis() < deadline)
        // The height of 4000 gives room for all eight rows, so getChildAt(7) exists.
        list.measure(1080, 4000)
        list.layout(0, 0, 1080, 4000)

        assertEquals(View.GONE, progress.visibility)
        assertEquals(8, list.adapter!!.itemCount)
        list.getChildAt(0).findViewById<View>(R.id.method_selector_type_layout).performClick()
        list.getChildAt(7).findViewById<TextView>(R.id.method_selector_restore_button).performClick()
        // The first row is expected to be the Passkey type and the eighth the restore row.
        assertEquals(listOf("Passkey", "restore"), host.taps)
    }
}
