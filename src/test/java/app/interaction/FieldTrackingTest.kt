/*
 * Checks TextChangeWatcher with InteractionTracker: the first edit of a field records its first
 * and last times and sends its analytics event, later edits move only the last time, and an edit
 * that removes and inserts nothing is ignored. InteractionTracker is a shared object, so it and
 * the log are cleared before each test.
 */
package app.interaction

import analytics.Analytics.AnalyticsEvent
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FieldTrackingTest {

    @Before
    fun clear() {
        // InteractionTracker keeps state across tests, and a field touched in an earlier test
        // would already have times.
        InteractionTracker.clear()
        ShadowLog.clear()
    }

    /**
     * Sent analytics events show up as AppLogger log entries starting with "auth event".
     */
    private fun events() = ShadowLog.getLogsForTag("AppLogger").map { it.msg }.filter { it.startsWith("auth event") }

    @Test
    fun typingRecordsFirstAndLastTimesAndSendsTheEventOnlyOnce() {
        val field = EditText(RuntimeEnvironment.getApplication())
        field.addTextChangedListener(TextChangeWatcher(AuthStepType.ElementId.PASSWORD, InteractionTracker, AnalyticsEvent.PASSW_TAP))
        // An untouched field reports the string "0" as its first time.
        assertEquals("0", InteractionTracker.getFirstTime(AuthStepType.ElementId.PASSWORD))

        field.setText("a")
        val first = InteractionTracker.getFirstTime(AuthStepType.ElementId.PASSWORD)
        assertNotEquals("0", first)
        // The 5 ms pause makes the second edit's time differ from the first.
        Thread.sleep(5)
        field.append("b")

        assertEquals(first, InteractionTracker.getFirstTime(AuthStepType.ElementId.PASSWORD))
        assertNotEquals(first, InteractionTracker.getLastTime(AuthStepType.ElementId.PASSWORD))
        // Two edits, yet PASSW_TAP is logged only once.
        assertEquals(1, events().count { it.contains("PASSW_TAP") })
        // Another field is tracked on its own.
        assertEquals("0", InteractionTracker.getFirstTime(AuthStepType.ElementId.PHONE_NUMBER))
    }

    @Test
    fun aChangeThatRemovesAndInsertsNothingIsNotTracked() {
        // before 0 and count 0 mean nothing was removed or inserted, so neither a time nor an
        // event is recorded.
        TextChangeWatcher(AuthStepType.ElementId.PHONE_NUMBER, InteractionTracker, AnalyticsEvent.LOGIN_TAP)
            .onTextChanged("", 0, 0, 0)
        assertEquals("0", InteractionTracker.getFirstTime(AuthStepType.ElementId.PHONE_NUMBER))
        assertEquals(0, events().size)
    }
}
