package auth.alerts

object Tracking {
    /** How many sign-in elements a screen shows. */
    class ElementsTracker(val count: Int)
}
