package auth.signup.password

import app.auth.core.AuthSession
import app.core.Checks
import app.results.ErrorResult
import dd.s_2

/**
 * Holds the session that each password request is created from.
 */
class PasswordRequestFactory(private val signUpData: AuthSession) {
    fun createRequest(password: String): s_2<ErrorResult> {
        Checks.requireApi()
        throw NullPointerException()
    }
}
