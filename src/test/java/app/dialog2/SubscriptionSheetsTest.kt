/*
 * Checks two bottom sheets. SubscriptionConfirmSheet fills its text from the app title and the
 * level's name, price and period, calls the first callback on confirm and the second on dismiss.
 * The sheet from ModeDialogPresenter states the current notification state and labels its button
 * with the opposite action. Pressing that button closes the sheet.
 */
package app.dialog2

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.subscription.SubscriptionInfo
import com.vk.superapp.api.dto.app.WebApiApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.ixtalin.app.R

@RunWith(RobolectricTestRunner::class)
class SubscriptionSheetsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun confirmationSheetShowsTheLevelAndReportsConfirmOrDismiss() {
        var confirmed = 0
        var dismissed = 0
        val app = WebApiApplication(7, "Notes", "https://apps.example.org/notes")
        // The callbacks are confirm, dismiss, and a third that this test leaves empty.
        val sheet = SubscriptionConfirmSheet.create(app, SubscriptionInfo("Gold", 5, 30), { confirmed++ }, { dismissed++ }, {})
        sheet.show(activity.supportFragmentManager, "confirm")
        idle()

        val view = sheet.dialog!!.findViewById<TextView>(R.id.bll_sheet_confirm_commentary)
        // The text is built from the app title "Notes", the price 5 and the period 30.
        assertEquals("Subscribe to Notes for 5 votes every 30 days", view.text.toString())
        assertEquals("Gold", sheet.dialog!!.findViewById<TextView>(R.id.bll_sheet_confirm_level).text.toString())
        // Confirming counts one confirm and no dismiss, so confirming does not also fire the
        // dismiss callback.
        sheet.onConfirmButtonClick(view)
        idle()
        assertEquals(1 to 0, confirmed to dismissed)

        val other = SubscriptionConfirmSheet.create(app, SubscriptionInfo("Gold", 5, 30), { confirmed++ }, { dismissed++ }, {})
        other.show(activity.supportFragmentManager, "other")
        idle()
        // Dismissing a second sheet without confirming fires only its dismiss callback.
        other.dismiss()
        idle()
        assertEquals(1 to 1, confirmed to dismissed)
    }

    @Test
    fun modeSheetOffersTheOppositeStateAndItsButtonCloses() {
        val presenter = ModeDialogPresenter(activity)
        // Notifications are on, so the sheet offers to turn them off.
        presenter.show(hasNotifications = true, mode = ModeDialogPresenter.ButtonMode.POSITIVE)
        idle()
        // The sheet is taken as the last fragment in the manager, since nothing is added after it.
        val sheet = activity.supportFragmentManager.fragments.last() as androidx.fragment.app.DialogFragment
        val dialog = sheet.dialog!!
        assertEquals("Notifications from the app are on.", dialog.findViewById<TextView>(R.id.bll_dialog_commentary).text.toString())
        val button = dialog.findViewById<Button>(R.id.bll_dialog_action_button)
        assertEquals("Turn off", button.text.toString())

        button.performClick()
        idle()
        assertFalse(dialog.isShowing)
        // The click removes the fragment from the manager as well as hiding its dialog.
        assertTrue(activity.supportFragmentManager.fragments.none { it === sheet })
    }
}
