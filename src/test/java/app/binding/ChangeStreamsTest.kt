/*
 * Checks three observable sources under Robolectric: an EditText's text accessor, a CheckBox's
 * checked-change stream, and the EventRelay singleton.
 */
package app.binding

import android.widget.CheckBox
import android.widget.EditText
import app.extensions.checkedChanges
import app.extensions.toTextViewAccessor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChangeStreamsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun streamsEmitTextAndCheckedChangesAndTheRelayDeliversEvents() {
        val edit = EditText(context)
        val texts = edit.toTextViewAccessor().map { it.text.toString() }.test()
        edit.setText("ab")
        // The text stream emits the current, empty text on subscription, then each change.
        texts.assertValues("", "ab")

        val box = CheckBox(context)
        val checks = box.checkedChanges().asObservable().test()
        box.isChecked = true
        // The checked stream emits only changes, with no initial false.
        checks.assertValues(true)
        checks.dispose()
        // After dispose, later changes are no longer recorded.
        box.isChecked = false
        checks.assertValues(true)

        val events = EventRelay.getInstance().asObservable().test()
        EventRelay.getInstance().emit("event")
        // The relay delivers an emitted event to a subscriber that was already attached.
        events.assertValues("event")
    }
}
