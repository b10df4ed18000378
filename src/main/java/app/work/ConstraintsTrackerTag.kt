package app.work

import app.logging.Logger

/**
 * Holds the log tag so it is computed once, on first access to this object.
 */
object ConstraintsTrackerTag {
    val TAG = Logger.tagWithPrefix("WorkConstraintsTracker")
}
