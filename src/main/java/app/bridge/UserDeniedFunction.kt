/*
 * Adapts AuthFlow.onUserDenied to a plain function for AuthErrorHandler.
 */
package app.bridge

internal class UserDeniedFunction(private val authFlow: AuthFlow) : () -> Unit {
    override fun invoke() = authFlow.onUserDenied()
}
