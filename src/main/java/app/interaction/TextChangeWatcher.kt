/*
 * Text watcher that reports each edit of a tracked element to an ElementTracker; only
 * onTextChanged does any work.
 */
package app.interaction

import android.text.Editable
import android.text.TextWatcher
import analytics.Analytics.AnalyticsEvent

class TextChangeWatcher(
    val trackingElement: AuthStepType.ElementId,
    val elementsTracker: ElementTracker,
    val elementInfo: AnalyticsEvent? = null
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Skips calls where nothing was removed or inserted, for example before=0 and count=0.
        if (before > 0 || count > 0) {
            elementsTracker.track(trackingElement, elementInfo)
        }
    }
}
