package auth.ui

import app.auth.state.AuthState
import auth.answer.AuthAnswer
import auth.errors.CommonError

/**
 * Hears how a sign-in that a presenter started was refused: the state it was made with, the
 * server's answer and the error as the screen shows it.
 */
abstract class AuthResultListenerBase {
    abstract fun onAuthResult(authState: AuthState, answer: AuthAnswer, commonError: CommonError)
}
