package tracking

import app.error.model.ViewErrorInfo

/**
 * Events of the auth screens' elements.
 */
object ElementsTracker {
    /**
     * An error that reached a screen, as its view shows it.
     */
    class ErrorEvent(val errorInfo: ViewErrorInfo)
}
