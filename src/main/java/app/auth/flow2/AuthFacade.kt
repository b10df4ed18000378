/*
 * Turns each kind of sign-in (password, API request, exchange token, access token, OAuth code,
 * service user) into an Observable of AuthResult and sends it through scheduleAuthFlow. That step
 * recovers from a service error once, by signing in as the user the error describes. It then
 * stamps the result with the display and meta payloads and switches to the main thread. Finally it
 * hands the token to the auth API, notifies listeners and, when an auth state was given, reports
 * the user to the host callback. silentTokenExchange is the blocking alternative: it runs the
 * starter's flow directly and turns any failure into a thrown AuthErrors.Silent.
 */
package app.auth.flow2

import android.content.Context
import analytics.Analytics.AnalyticsEvent
import app.auth.api.AccessTokenLoginRequest
import app.auth.api.AuthLoginRequest
import app.auth.api.ExchangeTokenLoginRequest
import app.auth.api.OAuthAuthorizer
import app.auth.api.PasswordLoginRequest
import app.auth.config.OAuthConfig
import app.auth.core.AuthLib
import app.auth.core.AuthMetaInfo
import app.auth.core.AuthModel
import app.auth.core.AuthStarter
import app.auth.core.FlowType
import app.auth.di.AuthDependencies
import autherrors.AuthErrors
import app.logging.AppLogger
import app.auth.oauth.TalnoRelCredentials
import app.auth.payload.AuthPayload
import app.res.StringRes
import authmodel.AuthResult
import app.auth.state.AuthState
import app.interaction.AuthFlowController
import app.auth.user.ServiceContext
import com.vk.auth.oauth.vk.VkOAuthRedirect
import com.vk.auth.oauth.vk.VkOAuthResult
import com.vk.dto.common.id.UserId
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

object AuthFacade {

    fun exchangeSilentToken(
        authMetaInfo: AuthMetaInfo,
        user: ServiceContext,
        silentTokenExchanger: AuthStarter,
        appContext: Context
    ): AuthResult {
        // A pure alias: all work and all throwing happen in silentTokenExchange.
        return silentTokenExchange(authMetaInfo, user, silentTokenExchanger, appContext)
    }

    fun silentTokenExchange(
        authMetaInfo: AuthMetaInfo,
        user: ServiceContext,
        silentTokenExchanger: AuthStarter,
        appContext: Context
    ): AuthResult {
        // Runs on the calling thread and blocks until the starter returns; every exception,
        // including one from logging, becomes an Error result so that it leaves by a single throw
        // below.
        val result: AuthStarter.Result = try {
            // A missing flow type counts as INTERNAL, which falls to the else branch and logs the
            // plain authorization event.
            val flowType = authMetaInfo.flowType() ?: FlowType.INTERNAL

            val event = when (flowType) {
                FlowType.FAST_LOGIN -> AnalyticsEvent.SILENT_TOKEN_PROVIDED_AUTHORIZATION
                FlowType.REGISTRATION -> AnalyticsEvent.SILENT_TOKEN_PROVIDED_REGISTRATION
                FlowType.SILENT_LOGIN -> AnalyticsEvent.FAST_SILENT_TOKEN_PROVIDED_AUTHORIZATION
                else -> AnalyticsEvent.SILENT_TOKEN_PROVIDED_AUTHORIZATION
            }

            AuthFlowController.logSilentTokenExchange(user.token(), user.secret(), event)

            silentTokenExchanger.startFlow(user, authMetaInfo.authState(), flowType)
        } catch (e: Throwable) {
            AppLogger.logError("Exception during silent-token exchange", e)
            val errMsg = appContext.getString(StringRes.error_dialog_description)
            // The error carries the localized generic description as its message, so the fallback
            // below is used only for Error results coming from the starter itself.
            AuthStarter.Result.Error(e, errMsg, true)
        }

        if (result is AuthStarter.Result.Error) {
            throw AuthErrors.Silent(
                result.silentTokenWasUsed,
                StringRes.error_dialog_title,
                result.message ?: appContext.getString(StringRes.error_dialog_description),
                result.cause
            )
        }

        // Any result that is not an Error is taken to be a Success.
        return (result as AuthStarter.Result.Success).authResult
    }

    fun silentLogin(
        context: Context,
        authState: AuthState,
        silentUser: ServiceContext,
        authMetaInfo: AuthMetaInfo,
        display: String? = null
    ): Observable<AuthResult> {
        // An invalid (empty or expired) silent user can't be exchanged.
        if (!silentUser.isValid()) {
            return Observable.error(AuthErrors.Unknown())
        }
        // The exchange is sent with UserId.DEFAULT and no display payload, so the result's payload
        // ends up null.
        return exchangeToken(context,
            silentUser.token(), UserId.DEFAULT, authMetaInfo, null)
    }

    fun prepareOneTapAuth(
        context: Context,
        authState: AuthState,
        authMetaInfo: AuthMetaInfo
    ): Observable<AuthResult> {
        val callback = AuthDependencies.callback()
        // The host's one-tap user is signed in silently; without one there is nobody to sign in.
        val user = callback?.get() ?: return Observable.error(AuthErrors.Unknown())
        // loginWithUser is told not to schedule, so the one-tap sign-in is scheduled exactly once,
        // here, with the auth state that lets the host callback fire.
        return scheduleAuthFlow(
            loginWithUser(context.applicationContext, user, authMetaInfo, false),
            context, authMetaInfo, authState
        )
    }

    /**
     * Signs in with the auth model's state (a login and password).
     */
    fun login(
        context: Context,
        authState: AuthState,
        authMetaInfo: AuthMetaInfo
    ): Observable<AuthResult> {
        // Passing authState here makes the callback branch in scheduleAuthFlow reachable for
        // password sign-ins.
        return scheduleAuthFlow(AuthModel.call(PasswordLoginRequest(authState)), context, authMetaInfo, authState)
    }

    /**
     * Signs in with another kind of sign-in on the auth API (the ask-password data's).
     */
    fun login(context: Context, request: AuthLoginRequest, authMetaInfo: AuthMetaInfo): Observable<AuthResult> =
        scheduleAuthFlow(AuthModel.call(request), context, authMetaInfo)

    fun handleAuthResult(
        context: Context,
        authResult: AuthResult,
        authMetaInfo: AuthMetaInfo
    ): Observable<AuthResult> {
        // An already obtained result gets the same session handling as a fresh sign-in, but with
        // no auth state the host callback is not called.
        return scheduleAuthFlow(Observable.just(authResult).observeOn(
            AndroidSchedulers.mainThread()
        ), context, authMetaInfo)
    }

    fun exchangeToken(
        context: Context,
        exchangeToken: String,
        userId: UserId,
        authMetaInfo: AuthMetaInfo = AuthMetaInfo.createDefault(),
        display: AuthPayload? = null
    ): Observable<AuthResult> {
        val request = ExchangeTokenLoginRequest(exchangeToken, userId)
        return scheduleAuthFlow(AuthModel.call(request), context, authMetaInfo, display = display)
    }

    fun loginWithAccessToken(
        context: Context,
        accessToken: String,
        authMetaInfo: AuthMetaInfo
    ): Observable<AuthResult> {
        return scheduleAuthFlow(AuthModel.call(AccessTokenLoginRequest(accessToken)), context.applicationContext, authMetaInfo)
    }

    fun loginWithTalnoRel(
        appContext: Context,
        data: VkOAuthResult,
        authMetaInfo: AuthMetaInfo
    ): Observable<AuthResult> {
        val result = data.code
        if (result == null) {
            // Without an authorization code there is nothing to exchange, so the code verifier is
            // never read.
            return Observable.error(AuthErrors.Unknown())
        }
        val authConfig = OAuthConfig
        return scheduleAuthFlow(
            OAuthAuthorizer.authorize(
                TalnoRelCredentials(authConfig.clientId(), authConfig.clientSecret(), result.code, result.codeVerifier, VkOAuthRedirect.uri(appContext)),
                authConfig.scope()
            ), appContext, authMetaInfo)
    }

    fun loginWithUser(
        appContext: Context,
        user: ServiceContext,
        authMetaInfo: AuthMetaInfo,
        withInitOneTap: Boolean = true,
        display: AuthPayload? = null
    ): Observable<AuthResult> {
        // Called before the source is built, on the caller's thread, not when the Observable is
        // subscribed.
        AuthDependencies.reset()
        // fromCallable defers AuthCallable until subscription and runs it on the io scheduler.
        val bind = Observable.fromCallable(AuthCallable(authMetaInfo, user, null, appContext))
            .subscribeOn(Schedulers.io())
        // With false the caller gets the raw source and must schedule it itself, as
        // prepareOneTapAuth and the service-error retry do.
        return if (withInitOneTap) {
            scheduleAuthFlow(bind, appContext, authMetaInfo, display = display)
        } else {
            bind
        }
    }

    // On a service error, logs in again as the silent user described by the error
    private fun attachAuthMeta(result: Observable<AuthResult>, authMetaInfo: AuthMetaInfo) =
        result.onErrorResumeNext { t: Throwable ->
            if (t is AuthErrors.ServiceError) {
                // The new user takes the error's token, uuid and expiry, plus the meta info's
                // token.
                val serviceContext =
                    ServiceContext(t.token(), t.uuid(), t.expireTime(), authMetaInfo.token())
                // The context comes from the dependencies, not from the caller of
                // scheduleAuthFlow.
                val ctx = AuthDependencies.context()
                // Passing false keeps the retry out of scheduleAuthFlow, so a second service error
                // is not retried again.
                loginWithUser(ctx, serviceContext, authMetaInfo, false, null)
            } else {
                Observable.error(t)
            }
        }

    private fun scheduleAuthFlow(
        map: Observable<AuthResult>,
        context: Context,
        authMetaInfo: AuthMetaInfo,
        authState: AuthState? = null,
        display: AuthPayload? = null
    ): Observable<AuthResult> {
        // Captured once when the chain is built, so a callback set later is not seen by this
        // sign-in.
        val callback = AuthDependencies.callback()
        // Error recovery comes first so that a result from the retry also gets the payload
        // stamping and the session steps below.
        val map = attachAuthMeta(map, authMetaInfo)
            .map<AuthResult> { result ->
                result.copy(payload = display, meta = authMetaInfo.payload())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { result ->
                // The session: the auth API now signs its calls as the user, and the listeners
                // get the result on the main thread.
                AuthDependencies.api?.authState?.accessToken = result.token
                // Listeners run after the API token is set, so a listener making API calls already
                // uses the new token.
                AuthLib.notifyListeners { onAuthResult(result) }
            }
            .doOnNext { result ->
                val token = result.token
                // A null or blank token skips the host callback; for example, a token of "  "
                // counts as blank.
                if (token != null && !token.isBlank()) {
                    // The block runs only when an auth state was passed, which happens for
                    // password and one-tap sign-ins.
                    authState?.apply {

                        callback?.onResult(result.userId, token)
                    }
                }
            }
        return map
    }
}
