/*
 * Log tag built once by AppLogger.tagWithPrefix from the WorkConstraintsTracker name.
 */
package app.work

import app.logging.AppLogger

object ConstraintsTrackerTag {
    val TAG = AppLogger.tagWithPrefix("WorkConstraintsTracker")
}
