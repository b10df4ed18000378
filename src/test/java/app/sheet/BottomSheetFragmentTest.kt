/*
 * Robolectric tests for bottom sheets: one built through SheetDialogBuilder, a small
 * ActionSheetDialog subclass, and a list sheet whose header shadow depends on scrolling. The
 * helpers flatten the dialog's decor view into a depth-first list and collect the visible texts.
 * That lets assertions check what the user would see rather than particular layout ids. Each
 * interaction is followed by idle(), because showing, dismissing and scrolling all run through
 * posted main-looper work.
 */
package app.sheet

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BottomSheetFragmentTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Runs every queued main-looper task. Fragment transactions and dismissals are only observable
     * after this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns the view followed by all its descendants in pre-order. A view that is not a
     * ViewGroup yields just itself.
     */
    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /**
     * Starts from the decor view so title, content and buttons are all found wherever the sheet
     * places them.
     */
    private fun shown(sheet: BottomSheetFragment): List<View> = views(sheet.dialog!!.window!!.decorView)

    /**
     * isShown drops texts of hidden views or views under hidden parents, so only visible text is
     * compared.
     */
    private fun textOf(views: List<View>) = views.filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    @Test
    fun builtSheetShowsItsPartsAndAButtonTapRunsItsCallbackThenDismisses() {
        val calls = ArrayList<String>()
        var dismissed = 0
        val custom = TextView(activity).apply { text = "custom view" }
        // Sets every part the builder offers: icon, title resource, subtitle, custom view, dismiss
        // listener and both buttons. One show then checks them together.
        val sheet = BottomSheetFragment.SheetDialogBuilder(activity)
            .setIcon(ColorDrawable(Color.RED))
            .setTitleRes(android.R.string.dialog_alert_title)
            .setSubtitle("subtitle")
            .setView(custom)
            .setOnDismissListener { dismissed++ }
            .addPrimaryButton(android.R.string.ok) { calls.add("primary") }
            .addSecondaryButton(android.R.string.cancel) { calls.add("secondary") }
            .show("test")
        idle()

        assertTrue(sheet.dialog!!.isShowing)
        val texts = textOf(shown(sheet))
        val ok = activity.getString(android.R.string.ok)
        val cancel = activity.getString(android.R.string.cancel)
        assertTrue(texts.containsAll(listOf(activity.getString(android.R.string.dialog_alert_title), "subtitle", "custom view", ok, cancel)))

        // Picks the secondary button by its text. Only its callback may run, then the sheet must
        // leave the fragment manager and the dismiss listener must fire exactly once.
        shown(sheet).filterIsInstance<Button>().first { it.text == cancel }.performClick()
        idle()
        assertEquals(listOf("secondary"), calls)
        assertFalse(sheet.isAdded)
        assertEquals(1, dismissed)
    }

    /**
     * Minimal subclass with a fixed title, a cancel button and a single text view as main content.
     */
    class ConfirmSheet : ActionSheetDialog() {
        override fun getTitle() = "Confirm"
        override fun hasCancelButton() = true
        override fun createMainContent(inflater: LayoutInflater, parent: ViewGroup): View =
            TextView(parent.context).apply { text = "main" }
    }

    /**
     * Records each listener callback by name, then shows and idles so the dialog's views exist
     * before any click.
     */
    private fun showConfirmSheet(events: MutableList<String>): ConfirmSheet {
        val sheet = ConfirmSheet()
        sheet.setListener(object : ActionSheetDialog.ActionListener {
            override fun onConfirmed() { events.add("confirmed") }
            override fun onCancelled() { events.add("cancelled") }
            override fun onSkipped() { events.add("skipped") }
        })
        sheet.show(activity.supportFragmentManager, "confirm")
        idle()
        return sheet
    }

    @Test
    fun actionSheetReportsConfirmSkipAndCancel() {
        val events = ArrayList<String>()
        // events is shared by all three sheets, so the final assertion checks the order of
        // outcomes across them.
        var sheet = showConfirmSheet(events)
        assertTrue(textOf(shown(sheet)).containsAll(listOf("main", "Confirm", activity.getString(app.attr.R.string.b))))
        // Clicking this view must end with the sheet dismissed.
        sheet.dialog!!.findViewById<TextView>(app.attr.R.id.z)!!.performClick()
        idle()
        assertFalse(sheet.isAdded)

        sheet = showConfirmSheet(events)
        sheet.dialog!!.findViewById<TextView>(app.attr.R.id.v)!!.performClick()
        idle()

        sheet = showConfirmSheet(events)
        // Cancelling the dialog itself, rather than clicking a view, is the third path.
        sheet.dialog!!.cancel()
        idle()
        assertEquals(listOf("confirmed", "skipped", "cancelled"), events)
        assertFalse(sheet.isAdded)
    }

    @Test
    fun headerShadowShowsOnceTheListScrolls() {
        // 100 items of height 100 make the list far taller than the sheet, so a 300-pixel scroll
        // actually moves it.
        val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 100
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(parent.context).apply { height = 100 }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = "item $position"
            }
        }
        val sheet = BottomSheetFragment.SheetDialogBuilder(activity).list(adapter).show("list")
        idle()
        val list = shown(sheet).filterIsInstance<RecyclerView>().single()
        // The shadow is taken as the first invisible view that is not a group. It must start
        // invisible for this lookup to find it.
        val shadow = shown(sheet).first { it.visibility == View.INVISIBLE && it !is ViewGroup }
        list.scrollBy(0, 300)
        idle()
        assertEquals(View.VISIBLE, shadow.visibility)
    }
}
