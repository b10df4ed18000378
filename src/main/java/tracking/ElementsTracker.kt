package tracking

import app.auth.core.AuthType
import app.error.model.ViewErrorInfo
import app.interaction.AuthFlowController

/**
 * Events of the auth screens' elements.
 */
object ElementsTracker {
    /**
     * An error that reached a screen, as its view shows it.
     */
    class ErrorEvent(val errorInfo: ViewErrorInfo)

    /** The user's [action] on [element] of [screen]. */
    fun trackEvent(screen: AuthType.AuthScreen?, action: AuthType.Action, element: AuthType.Element) =
        AuthFlowController.send("element", element.name, null, "$action on $screen")

    /** A tap on [element] in [place] of a [screen] of that kind. */
    fun track(screen: AuthType.Kind?, place: AuthType.Place, element: AuthType.Element) =
        AuthFlowController.send("element", element.name, null, "$place on $screen")
}
