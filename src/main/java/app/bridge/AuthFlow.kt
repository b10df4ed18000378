/*
 * Runs a sign-in that exchanges a token for an AuthResult and hands success to
 * authSuccessListener. startAuth builds the exchange Observable and runAuth subscribes to it,
 * showing and hiding the view's progress around it. On failure, runAuth looks for a
 * FragmentActivity behind the view and gives the error to AuthErrorHandler. That handler gets
 * three function objects pointing back at this flow: one restarts runAuth with a result, one
 * reports success and one logs a user denial. Errors the handler does not take are logged and
 * shown on the view.
 */
package app.bridge

import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity
import app.auth.core.AuthLib
import app.auth.core.AuthMetaInfo
import app.auth.flow2.AuthFacade
import app.auth2.AuthErrorHandler
import app.browser.bridge.WebBridge
import app.logging.AppLogger
import autherrors.AuthErrors
import authmodel.AuthResult
import com.vk.dto.common.id.UserId
import credentials.AuthConfig
import io.reactivex.rxjava3.core.Observable
import superapp.ui.bindTo

class AuthFlow(
    context: Context,
    private val authConfig: AuthConfig?,
    val bridge: WebBridge,
    private val authSuccessListener: (AuthResult) -> Unit
) {
    /**
     * The application context is kept rather than the one passed in, so the flow does not depend
     * on a single screen's context.
     */
    private val appContext = context.applicationContext

    /**
     * Reading AuthLib's config may throw. Any failure, or a missing holder or meta, falls back to
     * AuthMetaInfo.empty().
     */
    private fun resolveLoginType(): AuthMetaInfo {
        val config = try {
            AuthLib.getConfig()
        } catch (e: Throwable) {
            null
        }
        return config?.dataHolder?.authMeta ?: AuthMetaInfo.empty()
    }

    fun startAuth(exchangeToken: String) {
        // The login type is read afresh on each start and again in the error path.
        runAuth(
            AuthFacade.exchangeToken(
                appContext,
                exchangeToken,
                UserId.DEFAULT,
                resolveLoginType()
            )
        )
    }

    internal fun onSuccess(result: AuthResult) {
        authSuccessListener(result)
    }

    /** The sign-in failed: logged, and the screen shows why. */
    internal fun onAuthError(error: Throwable) {
        AppLogger.logError(error)
        bridge.presenter?.view?.showError(error.message ?: error.toString())
    }

    /** The user closed the screen an error opened: the sign-in ends without a result. */
    internal fun onUserDenied() {
        AppLogger.warn("Auth denied by the user")
    }

    /** The screen shows its progress while the sign-in runs. */
    internal fun runAuth(observable: Observable<AuthResult>) {
        observable
            .doOnSubscribe { bridge.presenter?.view?.showProgress() }
            .doFinally { bridge.presenter?.view?.hideProgress() }
            .subscribe(::onSuccess) {
                val viewContext = bridge.presenter?.view?.activity
                var activity: FragmentActivity? = null
                if (viewContext != null) {
                    // Снимаем обёртки ContextWrapper, пока не дойдём до FragmentActivity
                    var context: Context = viewContext
                    // The loop stops at the first context that is not a wrapper. If that context
                    // is not a FragmentActivity, activity stays null.
                    while (context !is FragmentActivity && context is ContextWrapper) {
                        context = context.baseContext
                    }
                    activity = context as? FragmentActivity
                }
                // Without an activity, no error screen can open, so the error is only logged and
                // shown.
                if (activity == null) {
                    AppLogger.warn("Activity is null, wtf?")
                    onAuthError(it)
                } else {
                    val authErrorHandler = AuthErrorHandler(
                        activity,
                        RunAuthFunction(this)
                    )
                    // AuthUnavailableError is rebuilt with this flow's authConfig, keeping its
                    // access token.
                    val e = if (it is AuthErrors.AuthUnavailableError)
                        AuthErrors.AuthUnavailableError(it.accessToken, authConfig)
                    else it
                    // A false return means the handler took no action, so the error falls back to
                    // onAuthError.
                    if (!authErrorHandler.handleAuthError(e, resolveLoginType(), AuthSuccessFunction(this), UserDeniedFunction(this))
                    ) onAuthError(e)
                }
            }
            .bindTo(bridge.presenter?.view)
    }
}
