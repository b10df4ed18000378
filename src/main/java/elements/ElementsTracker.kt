package elements

/**
 * One web-app session, by its id.
 */
class ElementsTracker(val sessionId: String)
