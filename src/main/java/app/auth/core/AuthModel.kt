package app.auth.core

import api.ApiMethodRequest
import app.auth.api.SilentTokenLoginRequest
import app.auth.di.AuthDependencies
import app.auth.payload.AuthPayload
import app.auth.state.AuthState
import app.auth.user.ServiceContext
import authmodel.AuthResult
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The auth model: signs in on the auth API (AuthDependencies.api); each sign-in gives the
 * server's AuthResult.
 */
object AuthModel : AuthStarter {

    /**
     * Exchanges the user's silent token.
     */
    override fun startFlow(context: ServiceContext, params: AuthState?, callbacks: FlowType): AuthStarter.Result =
        AuthStarter.Result.Success(execute(SilentTokenLoginRequest(context.token(), context.uuid())))

    /** The password saved for the flow's login, if any. */
    fun getSavedPassword(): String? = AuthLib.getSettings().savedPassword

    /** The params a sign-in of the flow carries: its meta info's payload. */
    fun getAuthParams(): AuthPayload? = getMetaInfo().payload()

    fun getMetaInfo(): AuthMetaInfo = AuthLib.getSettings().authMeta ?: AuthMetaInfo.createDefault()

    fun execute(request: ApiMethodRequest): AuthResult = AuthDependencies.requireApi().execute(request) as AuthResult

    /**
     * The sign-in on the io scheduler.
     */
    fun call(request: ApiMethodRequest): Observable<AuthResult> =
        Observable.fromCallable { execute(request) }.subscribeOn(Schedulers.io())
}
