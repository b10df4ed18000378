package app.phone

import android.content.Context
import app.auth.AuthError
import app.auth.AuthRouterProvider
import app.auth.AuthState
import app.auth.LinkPhoneRequest
import app.auth.PhoneVerificationInfo
import app.auth.RouterInfo
import app.bridges.Analytics
import app.bridges.AnalyticsEvent
import app.bridges.Checks
import app.core.AuthDependencies
import app.vk.auth.ErrorMessageMapper
import app.extensions.addTo
import app.flow.AuthFlowEntry
import app.auth.core.AuthLib
import auth.views.AuthViewProvider

class PhoneValidationPresenterImpl(
    private val router: AuthRouterProvider,
    private val disposables: ed.b_2,
    private val validationErrorListener: (AuthError) -> Unit
) : PhoneValidationContract {

    private val flow = ValidationFlow()

    private val context: Context = AuthDependencies.appContext

    /**
     * Lazy because view is lateinit; reading this before attachView throws
     * UninitializedPropertyAccessException.
     */
    override val viewProvider: AuthViewProvider by lazy { view.createViewProvider() }

    init {
        AuthDependencies.checkInitialized()
    }

    /**
     * Set by attachView, which must run before any method that touches the view.
     */
    private lateinit var view: PhoneValidationView

    /**
     * The mapped error text includes server info and is shown inside the unlink alert for this
     * session.
     */
    private fun showErrorAlert(metaInfo: AuthSession, e: Throwable) {
        flow.onValidationErrorOpened()
        val error = ErrorMessageMapper.toErrorMessage(context, e, withServerInfo = true)
        view.showUnlinkAlert(metaInfo, error.text)
    }

    private fun showErrorOnView(e: Throwable) {
        flow.onValidationErrorOpened()
        view.showError(ErrorMessageMapper.toErrorMessage(context, e, withServerInfo = true))
    }

    fun attachView(view: PhoneValidationView) {
        this.view = view
    }

    private fun runWithValidation(
        sid: String,
        onResult: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        Checks.authBridge()
        throw NullPointerException()
    }

    fun startVerification(
        phone: String,
        sid: String,
        isAuthByPhone: Boolean,
        skipAllowed: Boolean,
        isOAuth: Boolean
    ) {
        // A first attempt, never a retry; isOAuth becomes the authenticated flag.
        val params = AuthFlowEntry.VerificationParams(sid, isRetry = false, isAuthenticated = isOAuth)
        var observable = AuthFlowEntry.requestValidation(params)
        // Only phone-based auth is wrapped in the view's timer.
        if (isAuthByPhone) {
            observable = view.wrapWithTimer(observable)
        }
        // The subscription is added to disposables, so disposing them cancels the request.
        observable.subscribeWithDisposable(
            VerificationResultCallback(this, skipAllowed, isOAuth, phone),
            VerificationErrorCallback(this, sid, skipAllowed, isOAuth, phone, isAuthByPhone)
        ).addTo(disposables)
    }

    override fun onResult(result: PhoneVerificationInfo, isAuthByPhone: Boolean) {
        // Every result kind not matched below is reported as an API error.
        when (result) {
            is PhoneVerificationInfo.SidInfo -> {
                // The flag is cleared before verification restarts, so later tracked screens
                // report skipping as not allowed.
                flow.setSkipAllowed(false)
                startVerification(
                    phone = result.phoneMask,
                    sid = result.sid,
                    isAuthByPhone = isAuthByPhone,
                    skipAllowed = false,
                    isOAuth = result.isAuthenticated
                )
            }
            is PhoneVerificationInfo.SidOnlyInfo -> {
                // Starts a separate flow with a plain, non-2FA state built from the sid.
                AuthFlowEntry.startFlow(
                    null,
                    AuthState.PlainAuthState(
                        sid = result.sid,
                        isAuth2Fa = false,
                        isOAuthFlow = result.isAuthenticated
                    )
                )
            }
            is PhoneVerificationInfo.AuthenticatedInfo -> {
                // The skip flag is set before tracking, because the tracked screen carries it as
                // CAN_SKIP.
                flow.setSkipAllowed(result.meta.canSkip)
                flow.onRevalidationOpened()
                view.showRevalidationPrompt(AuthSession.from(result))
            }
            is PhoneVerificationInfo.EmptyInfo -> AuthLib.notifyListeners { it.onNavigate(RouterInfo.Empty) }
            else -> validationErrorListener(AuthError.API)
        }
    }

    /**
     * Only records that the unlink alert closed.
     */
    override fun onClear() = flow.onUnlinkAlertClosed()

    override fun onSendRequest(newRequest: Boolean, userId: Long?, isAuthByPhone: Boolean) {
        Checks.authBridge()
        throw NullPointerException()
    }

    override fun onLink(metaInfo: AuthSession) {
        LinkPhoneRequest(metaInfo.validationInfo)
        throw NullPointerException()
    }

    /**
     * Success is reported to the listener as UNLINK; failures are shown on the view.
     */
    override fun onUnlink(metaInfo: AuthSession) = runWithValidation(
        metaInfo.sid,
        onResult = {
            validationErrorListener(AuthError.UNLINK)
        },
        onError = ::showErrorOnView
    )

    /**
     * Proceeding always counts as phone auth with skipping allowed, so the timer wrapper applies.
     */
    override fun onProceed(metaInfo: AuthSession) {
        val phoneMask = metaInfo.phoneMask
        val sid = metaInfo.sid
        val isAuthenticated = metaInfo.isAuthenticated
        metaInfo.action.code
        startVerification(
            phone = phoneMask,
            sid = sid,
            isAuthByPhone = true,
            skipAllowed = true,
            isOAuth = isAuthenticated
        )
    }

    /**
     * Success reports LATER before tracking the close; failure reports API, then shows the error
     * inside the alert.
     */
    override fun onLater(metaInfo: AuthSession) = runWithValidation(
        sid = metaInfo.sid,
        onResult = {
            validationErrorListener(AuthError.LATER)
            flow.onRevalidationClosed()
        },
        onError = {
            validationErrorListener(AuthError.API)
            showErrorAlert(metaInfo, it)
        }
    )

    override fun onMetaAction(metaInfo: AuthSession) {
        val state = metaInfo.action
        when (state) {
            // The decline event is tracked before the flow logs out and the listener hears LOGOUT.
            AuthAction.LOGOUT -> {
                Checks.statsBridge()
                Analytics.trackEvent(AnalyticsEvent.PHONE_VALIDATION_DECLINED)
                flow.onServiceLogout()
                validationErrorListener(AuthError.LOGOUT)
            }
            AuthAction.UNLINK -> {
                flow.onUnlinkAlertOpened()
                view.showUnlinkScreen(metaInfo)
            }
            // Like onLater, but the close is tracked before LATER and errors appear only on the
            // view.
            AuthAction.NOTHING -> runWithValidation(
                sid = metaInfo.sid,
                onResult = {
                    flow.onRevalidationClosed()
                    validationErrorListener(AuthError.LATER)
                },
                onError = ::showErrorOnView
            )
        }
    }
}
