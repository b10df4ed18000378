package auth.ui

import android.content.Context
import android.content.Intent
import app.auth.AuthViewProvider
import app.auth.core.AuthLib
import app.auth.core.AuthSession
import app.auth.core.AuthType
import app.auth.di.AuthDependencies
import auth.errors.ApiErrorHandler
import com.vk.auth.main.AuthRouter
import com.vk.auth.main.SignUpStrategy
import io.reactivex.rxjava3.disposables.CompositeDisposable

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

    fun getAppContext(): Context = AuthDependencies.context()

    fun getRouter(): AuthRouter = AuthLib.getAuthSettings()

    fun getSignUpDataHolder(): AuthSession = AuthLib.getSettings()

    fun getSignUpStrategy(): SignUpStrategy = AuthLib.getServiceSettings()
}
