package settings

/**
 * Whether permissions are asked for when there is no rationale to show first: the app always asks.
 */
object PermissionSettings {
    fun shouldRequest(): Boolean = true
}
