package app.error.routing

import tracking.ElementsTracker.ErrorEvent

/**
 * Sends an error to the screen's handler for it; false when none takes it.
 */
interface ErrorRouting {
    fun route(data: ErrorEvent): Boolean
}
