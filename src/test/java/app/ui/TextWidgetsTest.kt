/*
 * Exercises text widgets through their real input paths: item clicks on the latest dialog, raw
 * motion and key events, and a parcel round trip of saved view state. layOut gives a view an exact
 * 400 × 400 size so touch coordinates land on laid-out text. idle() flushes posted work after each
 * step that opens a dialog or moves focus.
 */
package app.ui

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.util.SparseArray
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.ui.spans.PressableSpan
import app.ui.spans.SpanLinkMovement
import app.ui.text.CheckableView
import app.ui.text.HostLinkStyle
import app.ui.text.LinkStyle
import app.ui.text.MaxLinesEllipsizer
import com.vk.auth.verification.base.ui.VkCheckEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TextWidgetsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * EXACTLY specs force the size. Without measure and layout the text has no layout, so touch
     * points cannot be mapped to offsets.
     */
    private fun layOut(view: View, width: Int = 400, height: Int = 400) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
    }

    private fun chooseMenuItem(position: Int) {
        // Uses the most recent dialog, so each call must come right after the long press that
        // opened the menu.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, position, position.toLong())
        idle()
    }

    @Test
    fun longPressedLinkOpensTheMenuWhoseItemsOpenOrCopyIt() {
        val opened = ArrayList<String?>()
        val link = HostLinkStyle(arrayListOf("example.org"), "https://example.com/page", object : LinkStyle.LinkClickListener {
            override fun onLinkClick(url: String?) { opened.add(url) }
        })
        link.onLongClick(activity)
        idle()
        // Item 1 must copy the link's URL to the clipboard.
        chooseMenuItem(1)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://example.com/page", clipboard.primaryClip!!.getItemAt(0).text.toString())

        link.onLongClick(activity)
        idle()
        // Item 0 must pass the URL to the click listener. The list holds one entry, so the earlier
        // copy did not call the listener.
        chooseMenuItem(0)
        assertEquals(listOf<String?>("https://example.com/page"), opened)
    }

    @Test
    fun linkMovementShowsThePressedStateUntilRelease() {
        var clicks = 0
        val span = object : PressableSpan(1, 2, 3) {
            override fun onClick(widget: View) { clicks++ }
        }
        val text = SpannableString("link")
        // The span covers all four characters, so a touch at (1, 1) falls on it.
        text.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val view = TextView(activity)
        view.layoutParams = ViewGroup.LayoutParams(400, 400)
        view.setText(text, TextView.BufferType.SPANNABLE)
        view.movementMethod = SpanLinkMovement()
        layOut(view)
        val now = SystemClock.uptimeMillis()
        // ACTION_DOWN must set pressed. The matching ACTION_UP must clear it and trigger onClick
        // exactly once.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertTrue(span.pressed)
        view.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertFalse(span.pressed)
        assertEquals(1, clicks)
    }

    @Test
    fun ellipsizerCutsToTheLinesAndAppendsTheSuffix() {
        val view = TextView(activity)
        val ellipsizer = MaxLinesEllipsizer(view)
        ellipsizer.text = "first line\nsecond line\nthird line\nfourth line"
        ellipsizer.suffix = " more"
        // With width 300 and at most 2 lines, the first two lines are kept and the suffix is
        // appended straight after the second.
        assertEquals("first line\nsecond line more", ellipsizer.buildEllipsized(300, 2).toString())

        ellipsizer.text = "short"
        // Text that already fits is returned unchanged, without the suffix.
        assertEquals("short", ellipsizer.buildEllipsized(300, 2).toString())
    }

    @Test
    fun codeCellsMoveFocusOnADigitAndBackOnBackspaceInAnEmptyCell() {
        val cells = VkCheckEditText(activity)
        activity.setContentView(cells)
        cells.setDigitsNumber(4)
        idle()
        val list = cells.getChildAt(0) as RecyclerView
        // A second rebind must not make a cell report twice.
        list.adapter!!.notifyDataSetChanged()
        idle()
        // Reads a cell's EditText through its view holder. The holder exists only for bound,
        // laid-out positions, which the idle above ensures.
        fun cell(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView as EditText
        val texts = ArrayList<String>()
        // Records the combined text of all cells after each change.
        cells.textChangeEvents().subscribe { texts.add(it.text.toString()) }
        // Entering a digit must move focus to the next cell.
        cell(0).setText("1")
        assertTrue(cell(1).isFocused)
        cell(1).setText("2")
        assertTrue(cell(2).isFocused)
        // DEL in cell 2, which is empty, must move focus back to cell 1 and remove its digit. The
        // combined text goes from "12" to "1".
        cell(2).dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        assertTrue(cell(1).isFocused)
        assertEquals(listOf("1", "12", "1"), texts)
    }

    @Test
    fun checkableViewKeepsItsStateAcrossSaveAndRestore() {
        // The id 7 is the key in the SparseArray. Save and restore match state to views by that
        // id.
        val view = CheckableView(activity).apply { id = 7 }
        view.isChecked = true
        val saved = SparseArray<Parcelable>()
        view.saveHierarchyState(saved)
        // Writing to a Parcel and reading it back checks that the saved state really parcels, not
        // just that it survives in memory.
        val parcel = Parcel.obtain()
        parcel.writeParcelable(saved.get(7), 0)
        parcel.setDataPosition(0)
        val restoredStates = SparseArray<Parcelable>()
        restoredStates.put(7, parcel.readParcelable(CheckableView::class.java.classLoader))
        val restored = CheckableView(activity).apply { id = 7 }
        // The new view starts unchecked. The checks after restore show it sets both isChecked and
        // the checked drawable state.
        assertFalse(android.R.attr.state_checked in restored.drawableState)
        restored.restoreHierarchyState(restoredStates)
        assertTrue(restored.isChecked)
        assertTrue(android.R.attr.state_checked in restored.drawableState)
        parcel.recycle()
    }
}
