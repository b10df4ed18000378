package auth.ui

import android.content.Context
import android.content.Intent
import app.auth.AuthViewProvider
import app.auth.core.AuthLib
import app.auth.core.AuthMetaInfo
import app.auth.core.AuthModel
import app.auth.core.SignUpDataHolder
import app.auth.core.AuthStats
import app.auth.flow2.AuthFacade
import app.auth.routing.ErrorRouter
import app.auth.state.AuthState
import auth.answer.AuthAnswer
import auth.errors.CommonError
import auth.errors.ErrorScreenMapper
import autherrors.AuthErrors
import tracking.ElementsTracker.ErrorEvent
import app.auth.core.AuthType
import app.auth.di.AuthDependencies
import auth.errors.ApiErrorHandler
import com.vk.auth.main.AuthRouter
import com.vk.auth.main.SignUpStrategy
import io.reactivex.rxjava3.disposables.CompositeDisposable
import talnorel.OAuthSession
import tracking.ElementsTracker

/**
 * Base of the auth presenters: holds the attached view and the subscriptions, which die with the
 * presenter, and reaches the current flow's router and data through AuthLib.
 */
open class BasePresenter : AuthPresenter, ApiErrorHandler {

    private var view: AuthView? = null

    val disposables = CompositeDisposable()

    override fun attachView(view: AuthView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    fun getView(): AuthView? = view

    /**
     * API errors are shown on the attached view, as their strategy says.
     */
    override fun getErrorViewDelegate(): AuthViewProvider? = view?.createAuthView()

    override fun onDestroy() {
        disposables.dispose()
        detachView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    /**
     * Shows the error's message on the attached view.
     */
    open fun onError(error: Throwable) {
        view?.showErrorMessage(error.message.orEmpty())
    }

    /** The screen as the analytics name it; each presenter gives what it knows. */
    open fun getProvider(): AuthType.Provider? = null

    open fun getAuthScreen(): AuthType.AuthScreen? = null

    open fun getScreenType(): AuthType.ScreenType? = null

    open val authType: AuthType.Kind? get() = null

    open val analyticsScreen: AuthStats.AnalyticsScreen? get() = null

    /** What the user reaches on the screen, for a screen that ends a step. */
    open fun outcome(): AuthType.Outcome? = null

    fun getAuthModel(): AuthModel = AuthModel

    /**
     * Signs in with [auth] in the flow's meta info; see [authorize].
     */
    fun startAuth(auth: AuthState, authResultListener: AuthResultListenerBase, errorRouter: ErrorRouter) =
        authorize(auth, authResultListener, getAuthModel().getMetaInfo(), errorRouter)

    /**
     * Signs in with [authState]: the result goes to the flow's listeners. A refusal goes to
     * [errorRouter]'s handler for it, else to [listener]; other errors are shown on the view.
     */
    fun authorize(authState: AuthState, listener: AuthResultListenerBase, metaInfo: AuthMetaInfo, errorRouter: ErrorRouter) {
        view?.onLoadingChanged(true)
        AuthFacade.login(getAppContext(), authState, metaInfo).subscribe({
            view?.onLoadingChanged(false)
        }, { error ->
            view?.onLoadingChanged(false)
            val commonError = mapError(error, null)
            if (!errorRouter.route(ErrorEvent(ErrorScreenMapper.toErrorScreen(error).error))) {
                if (error is AuthErrors.AuthAnswerError) {
                    listener.onAuthResult(authState, error.answer, commonError)
                } else {
                    commonError.showInView { }
                }
            }
        }).also { disposables.add(it) }
    }

    /**
     * Submits [authState] again as the flow's sign-in; a refusal is shown on the view.
     */
    fun submitParams(authState: AuthState) = startAuth(authState, object : AuthResultListenerBase() {
        override fun onAuthResult(authState: AuthState, answer: AuthAnswer, commonError: CommonError) =
            commonError.showInView { }
    }, ErrorRouter())

    fun getAppContext(): Context = AuthDependencies.context()

    fun getRouter(): AuthRouter = AuthLib.getAuthSettings()

    fun getSignUpDataHolder(): SignUpDataHolder = AuthLib.getSettings()

    fun getSignUpStrategy(): SignUpStrategy = AuthLib.getServiceSettings()

    /** The OAuth services the screens offer. */
    fun getOAuthConfig(): OAuthSession = OAuthSession(getAppContext())

    fun getStatsTracker(): ElementsTracker = ElementsTracker
}
