/*
 * Checks the gender sheet. show() adds it under the tag "choose_gender", and its list has one row
 * per gender with an icon only on the current one. A tap reports the picked gender, closes the
 * sheet and leaves selector.dialog null.
 */
package app.date

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.model.Gender
import app.resources.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GenderSelectorTest {

    /**
     * Flattens the view tree depth first, parent before children, so the single RecyclerView can
     * be found anywhere under the decor view.
     */
    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    @Test
    fun aTapPicksTheGenderAndClosesTheSheet() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val picked = ArrayList<Gender>()
        val selector = GenderSelector(activity, { picked.add(it) }, Gender.FEMALE)

        selector.show()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = selector.dialog!!
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("choose_gender"))
        val list = views(sheet.dialog!!.window!!.decorView).filterIsInstance<RecyclerView>().single()
        // The list is measured and laid out by hand so it binds its rows; without layout,
        // childCount stays 0.
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }

        assertEquals(listOf("Male", "Female"), rows.map { it.findViewById<TextView>(R.id.action_text).text.toString() })
        // Only the row for the current gender, FEMALE, shows an icon drawable.
        assertNull(rows[0].findViewById<ImageView>(R.id.icon).drawable)
        assertNotNull(rows[1].findViewById<ImageView>(R.id.icon).drawable)

        rows[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(Gender.MALE), picked)
        // Both the fragment removal and the cleared field are checked, so the selector cannot hold
        // on to a closed sheet.
        assertFalse(sheet.isAdded)
        assertNull(selector.dialog)
    }
}
