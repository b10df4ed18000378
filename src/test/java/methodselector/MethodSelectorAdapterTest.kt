/*
 * Binds one verification row and one restore row in a RecyclerView. It checks that the type row
 * shows its title and info, that a tap on its layout reaches onTypeClick with that type, and that
 * a tap on the restore button reaches onRestoreClick.
 */
package methodselector

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.model.DialogListener
import app.dialog.model.DialogType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import ru.ixtalin.app.R

@RunWith(RobolectricTestRunner::class)
class MethodSelectorAdapterTest {

    @Test
    fun rowTapsReachTheListener() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val taps = ArrayList<String>()
        // The third argument is the info text the row is expected to show. The number 5 is passed
        // through unchecked.
        val mail = DialogType.VerificationType("E-mail", 5, "code to us@mail.example", R.drawable.font_36_interface_mail)
        val adapter = MethodSelectorAdapter()
        adapter.setListener(object : DialogListener {
            override fun onRestoreClick() {
                taps.add("restore")
            }

            override fun onTypeClick(type: DialogType.VerificationType) {
                taps.add(type.title)
            }
        })
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        list.adapter = adapter
        adapter.submitList(listOf(mail, DialogType.RestoreType("Restore access", 9)))
        // Runs anything the adapter posted to the main looper before the list is laid out.
        shadowOf(Looper.getMainLooper()).idle()
        // The RecyclerView creates child views only during layout, so without these two calls
        // getChildAt(0) would be null. The raw ints act as MeasureSpecs whose mode bits are zero
        // (UNSPECIFIED), with sizes 1080 and 1920.
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)

        val mailRow = list.getChildAt(0)
        assertEquals("E-mail", mailRow.findViewById<TextView>(R.id.method_selector_type_title).text.toString())
        assertEquals("code to us@mail.example", mailRow.findViewById<TextView>(R.id.method_selector_type_info).text.toString())
        mailRow.findViewById<android.view.View>(R.id.method_selector_type_layout).performClick()
        list.getChildAt(1).findViewById<TextView>(R.id.method_selector_restore_button).performClick()

        // The order of entries follows the order of the clicks, so both the routing and the
        // row-to-callback mapping are checked.
        assertEquals(listOf("E-mail", "restore"), taps)
    }
}
