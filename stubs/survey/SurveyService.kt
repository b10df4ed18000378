// Stand-in for the survey service (an outside service, not rebuilt here). It holds the surveys
// pending for each app, which only a test's own call adds with [addSurvey]; in test mode a test
// survey is always there. Showing a survey answers it and a decline drops it; no screen is shown.
package survey

object SurveyService {
    private val pending = HashSet<Long>()

    fun addSurvey(appId: Long) {
        synchronized(pending) { pending.add(appId) }
    }

    fun hasSurvey(appId: Long, testMode: Boolean): Boolean =
        testMode || synchronized(pending) { appId in pending }

    /** Shows the app's survey; false when there is none to show. */
    fun show(appId: Long, testMode: Boolean): Boolean =
        synchronized(pending) { pending.remove(appId) } || testMode

    fun decline(appId: Long) {
        synchronized(pending) { pending.remove(appId) }
    }

    fun reset() {
        synchronized(pending) { pending.clear() }
    }
}
