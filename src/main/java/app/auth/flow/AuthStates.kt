package app.auth.flow

/** No result came yet. */
object AuthStateIdle : AuthStateBase()

/** The auth ended with an error. */
object AuthStateError : AuthStateBase()

/** The user cancelled the auth. */
object AuthStateCancelled : AuthStateBase()

/**
 * Keeps the state the last ask-password screen ended in.
 */
class AuthStateStorage private constructor() {
    var state: AuthStateBase = AuthStateIdle
        private set

    fun save(state: AuthStateBase) {
        this.state = state
    }

    companion object {
        private val instance = AuthStateStorage()

        fun get(): AuthStateStorage = instance
    }
}
