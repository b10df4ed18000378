package core

import app.auth.core.AuthLib
import app.auth.core.AuthListener

/**
 * The public callbacks are registered on the auth library's own listener list, so they hear the
 * same events as its inner listeners.
 */
object AuthCallbackRegistry {
    fun addListener(listener: AuthListener): Boolean = AuthLib.addListener(listener)

    fun removeListener(listener: AuthListener): Boolean = AuthLib.removeListener(listener)

    fun notifyListeners(action: (AuthListener) -> Unit) = AuthLib.notifyListeners(action)
}
