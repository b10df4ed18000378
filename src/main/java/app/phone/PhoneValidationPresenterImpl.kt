/*
 * Drives phone-number validation: it sends validation, link and skip requests, reacts to each
 * PhoneVerificationInfo the server returns, and tells the view which prompt, alert or error to
 * show. Every Rx subscription goes into the shared CompositeDisposable, so disposing it cancels
 * pending requests. Outcomes that end validation go to validationErrorListener with an
 * AuthCancelReason, while ValidationFlow records screen changes and holds the skip flag.
 * attachView must run before any call that touches the view.
 */
package app.phone

import android.content.Context
import app.auth.AuthCancelReason
import app.auth.AccessTokenRouterInfo
import app.auth.AuthState
import com.vk.auth.main.AuthRouter
import app.auth.LinkPhoneRequest
import app.auth.PhoneVerificationInfo
import analytics.Analytics.AnalyticsEvent
import app.auth.di.AuthDependencies
import app.interaction.AuthFlowController
import app.vk.auth.ErrorMessageMapper
import app.extensions.addTo
import app.flow.AuthFlowEntry
import auth.verification.CodeRequests
import app.auth.core.AuthLib
import api.ApiMethodRequest
import io.reactivex.rxjava3.core.Observable
import app.auth.AuthViewProvider
import io.reactivex.rxjava3.disposables.CompositeDisposable

class PhoneValidationPresenterImpl(
    val router: AuthRouter,
    private val disposables: CompositeDisposable,
    private val validationErrorListener: (AuthCancelReason) -> Unit
) : PhoneValidationContract {

    /**
     * Screen tracker whose skipAllowed flag is sent with every tracked screen, so the flag must be
     * set before the event it should affect.
     */
    private val flow = ValidationFlow()

    private val context: Context = AuthDependencies.context()

    /**
     * Built from the view on first use, so getErrorViewDelegate needs attachView to have run;
     * reading an unset lateinit view throws.
     */
    private val viewProvider: AuthViewProvider by lazy { view.createViewProvider() }

    override fun getErrorViewDelegate(): AuthViewProvider? = viewProvider

    private lateinit var view: PhoneValidationView

    /**
     * Tracks the error screen, then shows the mapped error text inside the unlink alert for this
     * session.
     */
    private fun showErrorAlert(metaInfo: AuthSession, e: Throwable) {
        flow.onValidationErrorOpened()
        val error = ErrorMessageMapper.toErrorMessage(context, e, skip = false)
        view.showUnlinkAlert(metaInfo, error.text)
    }

    private fun showErrorOnView(e: Throwable) {
        flow.onValidationErrorOpened()
        view.showError(ErrorMessageMapper.toErrorMessage(context, e, skip = false))
    }

    fun attachView(view: PhoneValidationView) {
        this.view = view
    }

    /**
     * Sends the skip request for the sid and ignores its Int result; each caller decides what
     * success means.
     */
    private fun runWithValidation(
        sid: String,
        onResult: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        request<Int> { SkipPhoneValidationRequest(sid) }
            .subscribe({ onResult() }, onError)
            .addTo(disposables)
    }

    /**
     * Takes the request as a factory lambda and turns the result of CodeRequests.run into an
     * Observable.
     */
    private fun <T : Any> request(request: () -> ApiMethodRequest): Observable<T> =
        CodeRequests.run<T>(request).toObservable()

    fun startVerification(
        phone: String,
        sid: String,
        isAuthByPhone: Boolean,
        skipAllowed: Boolean,
        isOAuth: Boolean
    ) {
        val params = AuthFlowEntry.VerificationParams(sid, isRetry = false, isAuthenticated = isOAuth)
        var observable = AuthFlowEntry.requestValidation(params)
        // With auth by phone the stream is wrapped in the view's timer; both callbacks get this
        // presenter and the flags they need.
        if (isAuthByPhone) {
            observable = view.wrapWithTimer(observable)
        }
        observable.subscribe(
            VerificationResultCallback(this, skipAllowed, isOAuth, phone),
            VerificationErrorCallback(this, sid, skipAllowed, isOAuth, phone, isAuthByPhone)
        ).addTo(disposables)
    }

    override fun onResult(result: PhoneVerificationInfo, isAuthByPhone: Boolean) {
        when (result) {
            is PhoneVerificationInfo.SidInfo -> {
                // A fresh sid restarts verification with skipping turned off.
                flow.setSkipAllowed(false)
                startVerification(
                    phone = result.phoneMask,
                    sid = result.sid,
                    isAuthByPhone = isAuthByPhone,
                    skipAllowed = false,
                    isOAuth = result.authenticated
                )
            }
            is PhoneVerificationInfo.SidOnlyInfo -> {
                // With only a sid, control passes to a plain auth flow marked unverified.
                AuthFlowEntry.startFlow(
                    null,
                    AuthState.PlainAuthState(
                        sid = result.sid,
                        verified = false,
                        remembered = result.authenticated
                    )
                )
            }
            is PhoneVerificationInfo.SkipBehaviourInfo -> {
                // A LOGOUT skipBehaviour gives skipAllowed false and any other value gives true;
                // the flag is set before onRevalidationOpened so the tracked screen carries the
                // new value.
                flow.setSkipAllowed(result.skipBehaviour != SkipBehavior.LOGOUT)
                flow.onRevalidationOpened()
                view.showRevalidationPrompt(AuthSession.from(result))
            }
            is PhoneVerificationInfo.AuthenticatedInfo -> AuthLib.notifyListeners { onError(AccessTokenRouterInfo.EmptyRouterInfo) }
            else -> validationErrorListener(AuthCancelReason.API)
        }
    }

    override fun onClear() = flow.onUnlinkAlertClosed()

    override fun onSendRequest(newRequest: Boolean, userId: Long?, isAuthByPhone: Boolean) {
        // On failure the listener hears API first, then the view shows the mapped error.
        request<PhoneVerificationInfo> { PhoneValidationRequest() }
            .subscribe({ onResult(it, isAuthByPhone) }, {
                validationErrorListener(AuthCancelReason.API)
                showErrorOnView(it)
            })
            .addTo(disposables)
    }

    /**
     * The link request opens a new validation, which continues like proceeding.
     */
    override fun onLink(metaInfo: AuthSession) {
        request<String> { LinkPhoneRequest(metaInfo.validationInfo) }
            .subscribe({ sid ->
                startVerification(metaInfo.phoneMask, sid, isAuthByPhone = true, skipAllowed = true, isOAuth = metaInfo.isAuthenticated)
            }, ::showErrorOnView)
            .addTo(disposables)
    }

    /**
     * Success of the skip request counts as an unlink; failure only shows the error.
     */
    override fun onUnlink(metaInfo: AuthSession) = runWithValidation(
        metaInfo.sid,
        onResult = {
            validationErrorListener(AuthCancelReason.UNLINK)
        },
        onError = ::showErrorOnView
    )

    /**
     * Re-verifies the existing sid with the timer and skipping allowed, while onLink first asks
     * for a new sid.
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
     * Failure reports API and shows the error inside the unlink alert rather than the plain error
     * view.
     */
    override fun onLater(metaInfo: AuthSession) = runWithValidation(
        sid = metaInfo.sid,
        onResult = {
            validationErrorListener(AuthCancelReason.LATER)
            flow.onRevalidationClosed()
        },
        onError = {
            validationErrorListener(AuthCancelReason.API)
            showErrorAlert(metaInfo, it)
        }
    )

    /**
     * LOGOUT ends validation without a request, UNLINK only opens the unlink screen, and NOTHING
     * sends the skip request and, once it succeeds, closes the prompt before reporting LATER.
     */
    override fun onMetaAction(metaInfo: AuthSession) {
        val state = metaInfo.action
        when (state) {
            SkipBehavior.LOGOUT -> {
                AuthFlowController.trackEvent(AnalyticsEvent.PHONE_VALIDATION_DECLINED)
                flow.onServiceLogout()
                validationErrorListener(AuthCancelReason.LOGOUT)
            }
            SkipBehavior.UNLINK -> {
                flow.onUnlinkAlertOpened()
                view.showUnlinkScreen(metaInfo)
            }
            SkipBehavior.NOTHING -> runWithValidation(
                sid = metaInfo.sid,
                onResult = {
                    flow.onRevalidationClosed()
                    validationErrorListener(AuthCancelReason.LATER)
                },
                onError = ::showErrorOnView
            )
        }
    }
}
