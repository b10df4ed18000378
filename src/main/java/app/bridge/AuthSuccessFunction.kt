/*
 * Adapts AuthFlow.onSuccess to a plain function that AuthErrorHandler can call.
 */
package app.bridge

import authmodel.AuthResult

internal class AuthSuccessFunction(private val authFlow: AuthFlow) : (AuthResult) -> Unit {
    override fun invoke(p1: AuthResult) = authFlow.onSuccess(p1)
}
