package elements

/**
 * One web-app session, by its id.
 */
class WebAppSession(val sessionId: String)
