/*
 * Routes an authentication failure to a recovery step chosen by the error's type. A phone
 * verification error starts the auth launcher and then either records a skip or opens phone
 * verification. An OAuth, passport or ban error registers a one-shot AuthLib listener and then
 * opens the matching router screen; the listener later forwards that screen's outcome to onSuccess
 * or onError. Any other auth error is mapped to an error-screen event and offered to the host's
 * error router. The router and launcher are built once per handler and are tied to its activity.
 */
package app.auth2

import androidx.fragment.app.FragmentActivity
import app.auth.di.AuthDependencies
import app.auth.core.AuthLib
import app.auth.core.AuthMetaInfo
import autherrors.AuthErrors
import authmodel.AuthResult
import app.auth.VkBanRouterInfo
import app.auth.VkPassportRouterInfo
import app.auth.PhoneVerificationInfo
import phone.PhoneVerificationRepository
import auth.errors.ErrorScreenMapper
import redirect.OauthRedirect
import tracking.ElementsTracker.ErrorEvent

class AuthErrorHandler(
    val activity: FragmentActivity,
    val authAction: (AuthResult) -> Unit,
) {
    /**
     * Built from the factory once, at construction, for this activity; every screen opened below
     * goes through this one instance.
     */
    private val router = AuthDependencies.routerFactory().invoke(activity)

    /**
     * Takes the handler-wide authAction, but each phone verification call passes its own
     * customAuthAction to launchAuth.
     */
    val dialogHandler = AuthLauncher(activity, authAction)

    /**
     * Returns true for a phone verification, OAuth, passport or ban error, whose screen it opens,
     * and for another auth error that the host's routing takes; false for any other error.
     * customAuthAction defaults to the handler-wide authAction.
     */
    fun handleAuthError(
        error: Throwable,
        authMetaInfo: AuthMetaInfo,
        onSuccess: (AuthResult) -> Unit,
        onError: () -> Unit,
        customAuthAction: (AuthResult) -> Unit = authAction,
    ): Boolean {
        when (error) {
            is AuthErrors.PhoneVerificationError -> {
                // Runs before the info is parsed, so it happens whichever branch follows; closing
                // it reports failure through onError.
                dialogHandler.launchAuth(
                    error = error,
                    authMetaInfo = authMetaInfo,
                    authAction = customAuthAction,
                    closeAuth = onError
                )
                // Skip-behaviour info is only handed to the repository, and no screen opens for
                // it; any other parsed info opens phone verification with two true flags.
                when (val info = PhoneVerificationInfo.parse(error.info)) {
                    is PhoneVerificationInfo.SkipBehaviourInfo -> {
                        PhoneVerificationRepository.handleSkip(info)
                    }
                    else -> {
                        AuthDependencies.phoneRouter().verifyUserPhone(
                            activity, info, true, true
                        )
                    }
                }
                return true
            }
            is AuthErrors.OauthError -> {
                val redirect = OauthRedirect(error.url, error.accessToken, error.phone, authMetaInfo, error.sid)
                // The listener is added before the screen opens, so it is already in place for any
                // result the screen reports; it removes itself on its terminal event.
                AuthLib.addListener(
                    OauthAuthCallback(onSuccess, onError)
                )
                router.openOauthScreen(redirect)
                return true
            }
            is AuthErrors.AuthUnavailableError -> {
                val info = VkPassportRouterInfo(error.accessToken, error.authConfig, authMetaInfo)
                AuthLib.addListener(
                    PassportAuthCallback(onSuccess, onError)
                )
                router.openPassportScreen(info)
                return true
            }
            is AuthErrors.BanError -> {
                val info = VkBanRouterInfo(error.banInfo, authMetaInfo)
                AuthLib.addListener(
                    BanAuthCallback(onSuccess, onError)
                )
                router.openBanScreen(info)
                return true
            }
            is AuthErrors.OtherAuthError -> {
                // The host's routing takes the error as its screen would show it.
                val event = ErrorEvent(ErrorScreenMapper.toErrorScreen(error.cause ?: error).error)
                // Yields false when no error router is installed or when route returns false.
                return AuthDependencies.errorRouter()?.route(event) ?: false
            }
        }
        // Reached only by a throwable that matches none of the cases above, such as an error
        // outside AuthErrors.
        return false
    }
}
