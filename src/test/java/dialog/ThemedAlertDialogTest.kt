/*
 * Builds dialogs through ThemedAlertDialog.DialogBuilder on an AppCompatActivity. The first dialog
 * has a title, message, positive button and custom form. The test checks that the form is placed
 * in customContainer, that the window asks for the soft keyboard to be always visible, and that
 * one positive click runs its listener once. A second dialog checks that a shown dialog closes
 * when its activity is destroyed.
 */
package dialog

import android.content.DialogInterface
import android.os.Looper
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ThemedAlertDialogTest {

    @Test
    fun builtDialogShowsItsFieldInKeyboardModeAndGoesWithItsActivity() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val activity = controller.get()
        var positive = 0
        val form = LinearLayout(activity).apply { addView(EditText(activity)) }
        val dialog = ThemedAlertDialog.DialogBuilder(activity)
            .setTitle("Title")
            .setMessage("Message")
            .setPositiveButton("OK") { _, _ -> positive++ }
            .setView(form)
            .show()!!
        assertTrue(dialog.isShowing)
        assertSame(dialog.findViewById(ui.R.id.customContainer), form.parent)
        // Masking with SOFT_INPUT_MASK_STATE keeps only the state bits, so adjust flags set on the
        // window do not affect the comparison.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE,
            dialog.window!!.attributes.softInputMode and WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The count is read after the main looper idles, so any click work posted to it has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, positive)

        val other = ThemedAlertDialog.DialogBuilder(activity).setMessage("Message").show()!!
        assertTrue(other.isShowing)
        // The activity goes through its whole shutdown, and the dialog must close with it.
        controller.pause().stop().destroy()
        assertFalse(other.isShowing)
    }
}
