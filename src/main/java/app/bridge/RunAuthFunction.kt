package app.bridge

import com.vk.auth.api.models.AuthResult
import io.reactivex.rxjava3.core.Observable

/**
 * Hands an auth observable back to authFlow.runAuth as a plain function.
 */
internal class RunAuthFunction(private val authFlow: AuthFlow) : (Observable<AuthResult>) -> Unit {
    override fun invoke(p1: Observable<AuthResult>) = authFlow.runAuth(p1)
}
