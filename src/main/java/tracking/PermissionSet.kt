package tracking

/**
 * The scopes the user granted to a web app.
 */
class PermissionSet(val granted: List<String> = emptyList())
