package app.bridge

import authmodel.AuthResult
import io.reactivex.rxjava3.core.Observable

/**
 * Hands the result of an auth that an error's screen finished back to authFlow.runAuth, as a
 * plain function.
 */
internal class RunAuthFunction(private val authFlow: AuthFlow) : (AuthResult) -> Unit {
    override fun invoke(p1: AuthResult) = authFlow.runAuth(Observable.just(p1))
}
