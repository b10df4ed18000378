package app.auth.flow2

import android.content.Context
import app.auth.analytics.AuthStatEvents.AnalyticsEvent
import app.auth.api.OAuthAuthorizer
import app.auth.bridges.Analytics
import app.auth.bridges.Checks
import app.auth.bridges.Converters
import app.auth.config.OAuthConfig
import app.auth.core.AuthMetaInfo
import app.auth.core.AuthStarter
import app.auth.core.FlowType
import app.auth.di.AuthDependencies
import app.auth.errors.AuthErrors
import app.auth.log.AuthLogger
import app.auth.oauth.TalnoRelCredentials
import app.auth.payload.AuthPayload
import app.auth.res.StringRes
import app.auth.result.AuthResult
import app.auth.state.AuthState
import app.auth.stats.AuthFlowController
import app.auth.user.SecretKeyStore
import app.auth.user.ServiceContext
import com.vk.auth.oauth.vk.b_2.e_2
import com.vk.dto.common.id.UserId
import dd.m_2

object AuthFacade {

    /**
     * Delegates to silentTokenExchange.
     */
    fun exchangeSilentToken(
        authMetaInfo: AuthMetaInfo,
        user: ServiceContext,
        silentTokenExchanger: AuthStarter,
        appContext: Context
    ): AuthResult {
        return silentTokenExchange(authMetaInfo, user, silentTokenExchanger, appContext)
    }

    fun silentTokenExchange(
        authMetaInfo: AuthMetaInfo,
        user: ServiceContext,
        silentTokenExchanger: AuthStarter,
        appContext: Context
    ): AuthResult {
        // Any throwable from logging or startFlow becomes an Error result, so it is reported
        // through the same path below.
        val result: AuthStarter.Result = try {
            // A missing flow type falls back to INTERNAL, which logs the plain authorization
            // event.
            val flowType = authMetaInfo.flowType() ?: FlowType.INTERNAL

            val event = when (flowType) {
                FlowType.FAST_LOGIN -> AnalyticsEvent.SILENT_TOKEN_PROVIDED_AUTHORIZATION
                FlowType.REGISTRATION -> AnalyticsEvent.SILENT_TOKEN_PROVIDED_REGISTRATION
                // Silent login is logged with the FAST_ variant, unlike the other flows.
                FlowType.SILENT_LOGIN -> AnalyticsEvent.FAST_SILENT_TOKEN_PROVIDED_AUTHORIZATION
                else -> AnalyticsEvent.SILENT_TOKEN_PROVIDED_AUTHORIZATION
            }

            AuthFlowController.logSilentTokenExchange(user.token(), user.secret(), event)

            silentTokenExchanger.startFlow(user, authMetaInfo.authState(), flowType)
        } catch (e: Throwable) {
            AuthLogger.logError("Exception during silent-token exchange", e)
            val errMsg = appContext.getString(StringRes.error_dialog_description)
            AuthStarter.Result.Error(e, errMsg, true)
        }

        // A returned error and a caught exception both surface as AuthErrors.Silent. A null
        // message falls back to the generic dialog description.
        if (result is AuthStarter.Result.Error) {
            throw AuthErrors.Silent(
                result.silentTokenWasUsed,
                StringRes.error_dialog_title,
                result.message ?: appContext.getString(StringRes.error_dialog_description),
                result.cause
            )
        }

        throw Bd.g_2()
    }

    fun silentLogin(
        context: Context,
        authState: AuthState,
        silentUser: ServiceContext,
        authMetaInfo: AuthMetaInfo,
        display: String? = null
    ): m_2<AuthResult> {
        if (!silentUser.isValid()) {
            context.applicationContext
            Checks.auth()
            throw NullPointerException()
        }
        return exchangeToken(context,
            silentUser.token(), UserId.DEFAULT, authMetaInfo, null)
    }

    fun prepareOneTapAuth(
        context: Context,
        authState: AuthState,
        authMetaInfo: AuthMetaInfo
    ): m_2<AuthResult> {
        AuthDependencies.prepare()
        val callback = AuthDependencies.callback()
        context.applicationContext
        callback?.get()
        Checks.auth()
        throw NullPointerException()
    }

    fun handleAuthResult(
        context: Context,
        authResult: AuthResult,
        authMetaInfo: AuthMetaInfo
    ): m_2<AuthResult> {
        return scheduleAuthFlow(m_2.R(authResult).U(
            cd.b_2.e()
        ), context, authMetaInfo)
    }

    private fun exchangeToken(
        context: Context,
        exchangeToken: String,
        userId: UserId,
        authMetaInfo: AuthMetaInfo = AuthMetaInfo.createDefault(),
        display: AuthPayload? = null
    ): m_2<AuthResult> {
        Checks.auth()
        throw NullPointerException()
    }

    fun loginWithAccessToken(
        context: Context,
        accessToken: String,
        authMetaInfo: AuthMetaInfo
    ): m_2<AuthResult> {
        context.applicationContext
        Checks.auth()
        throw NullPointerException()
    }

    fun loginWithTalnoRel(
        appContext: Context,
        data: e_2,
        authMetaInfo: AuthMetaInfo
    ): m_2<AuthResult> {
        // Without a result from data the authorizer is never called; the chain fails with Unknown.
        val result = data.e()
        if (result == null) {
            return m_2.C(AuthErrors.Unknown())
        }
        val authConfig = OAuthConfig
        return scheduleAuthFlow(
            OAuthAuthorizer.authorize(
                TalnoRelCredentials(authConfig.clientId(), authConfig.clientSecret(), result.b(), result.a(), com.vk.auth.oauth.vk.a_2.a.b(appContext)),
                authConfig.scope()
            ), appContext, authMetaInfo)
    }

    fun loginWithUser(
        appContext: Context,
        user: ServiceContext,
        authMetaInfo: AuthMetaInfo,
        withInitOneTap: Boolean = true,
        display: AuthPayload? = null
    ): m_2<AuthResult> {
        AuthDependencies.reset()
        val bind = m_2.N(AuthCallable(authMetaInfo, user, null, appContext))
            .c0(yd.a_2.c())
        // When false, the bare chain is returned without scheduleAuthFlow's service-error retry
        // and result handling.
        return if (withInitOneTap) {
            scheduleAuthFlow(bind, appContext, authMetaInfo, display = display)
        } else {
            bind
        }
    }

    // On a service error, logs in again as the silent user described by the error
    private fun attachAuthMeta(result: m_2<AuthResult>, authMetaInfo: AuthMetaInfo) =
        result.X { t: Throwable ->
            if (t is AuthErrors.ServiceError) {
                // The new silent user takes token, uuid and expiry from the error and the token
                // from the original meta info.
                val serviceContext =
                    SecretKeyStore.createServiceContext(t.token(), t.uuid(), t.expireTime(), authMetaInfo.token())
                val ctx = AuthDependencies.context()
                // Passing false keeps the retry out of scheduleAuthFlow, so a second service error
                // is not retried again. The retry's result goes through ServiceErrorMapper.
                loginWithUser(ctx, serviceContext, authMetaInfo, false, null).S(
                    ServiceErrorMapper(t)::invoke
                )
            } else {
                // Every other error passes through unchanged.
                m_2.C(t)
            }
        }

    private fun scheduleAuthFlow(
        map: m_2<AuthResult>,
        context: Context,
        authMetaInfo: AuthMetaInfo,
        authState: AuthState? = null,
        display: AuthPayload? = null
    ): m_2<AuthResult> {
        val authProvider = AuthDependencies.provider()
        AuthDependencies.prepare()
        val callback = AuthDependencies.callback()
        val peekOneTapHandler = AuthDependencies.fallbackProvider()
        Checks.account()
        val execution = Analytics.AnalyticsCompanion.current().userId()
        // Recovery is attached before the result handlers, so a result from the retry login also
        // reaches them.
        val map = attachAuthMeta(map, authMetaInfo)
            .H<AuthResult> { result ->
                result.copy(payload = display, meta = authMetaInfo.payload())
                throw NullPointerException()
            }
            .u { result ->
                Checks.session()
                Converters.UserIdConverter.convert(result.userId)
                throw NullPointerException()
            }
            .u { result ->
                val token = result.token
                // The callback fires only for a non-blank token and only when authState was
                // supplied. A null callback skips it.
                if (token != null && !token.isBlank()) {
                    authState?.apply {

                        callback?.onResult(result.userId, token)
                    }
                }
            }
            .U(cd.b_2.e())
        return map
    }
}
