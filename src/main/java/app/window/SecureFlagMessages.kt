package app.window

/** Asks to turn the flag on (true) or off (false). */
class SecureFlagMessage(val enabled: Boolean?)

/** Whether the flag is on. */
data class SecureState(val enabled: Boolean)

/** Thrown when no activity is set. */
class SecureFlagException : Exception("No activity is set")
