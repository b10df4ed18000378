package app.auth2

import androidx.fragment.app.FragmentActivity
import authconfig.AuthDependencies
import app.auth.core.AuthLib
import app.auth.core.AuthMetaInfo
import autherrors.AuthErrors
import authmodel.AuthResult
import authrouting.BanRouterInfo
import authrouting.PassportRouterInfo
import app.auth.PhoneVerificationInfo
import phone.PhoneVerificationRepository
import redirect.OauthRedirect
import services.ServiceErrors

class AuthErrorHandler(
    val activity: FragmentActivity,
    val authAction: (AuthResult) -> Unit,
) {
    init {
        android.support.v4.media.a_2.a(AuthDependencies.routerFactory().invoke(activity))
    }

    val dialogHandler = AuthLauncher(activity, authAction)

    /**
     * Returns true for a phone verification error and false for any error that is not one of the
     * listed AuthErrors types. customAuthAction defaults to the handler-wide authAction.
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
                // The auth dialog is launched before the verification info is parsed. Its close
                // action is onError, so closing it reports failure to the caller.
                dialogHandler.launchAuth(
                    error = error,
                    authMetaInfo = authMetaInfo,
                    authAction = customAuthAction,
                    closeAuth = onError
                )
                // A skip behaviour is passed to the repository. Only the other kinds of info open
                // phone verification.
                when (val info = PhoneVerificationInfo.parse(error)) {
                    is PhoneVerificationInfo.SkipBehaviourInfo -> {
                        PhoneVerificationRepository.handleSkip(info)
                        throw NullPointerException()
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
                OauthRedirect(error.url, error.accessToken, error.phone, authMetaInfo, error.sid)
                // Each error type registers its own listener variant. The variant decides which
                // event, besides a result, counts as failure and unregisters it.
                AuthLib.addListener(
                    AuthCallbackOne(onSuccess, onError)
                )
                throw NullPointerException()
            }
            is AuthErrors.AuthUnavailableError -> {
                PassportRouterInfo(error.accessToken, error.url, authMetaInfo)
                AuthLib.addListener(
                    AuthCallbackThree(onSuccess, onError)
                )
                throw NullPointerException()
            }
            is AuthErrors.BanError -> {
                BanRouterInfo(error.banInfo, authMetaInfo)
                AuthLib.addListener(
                    AuthCallbackTwo(onSuccess, onError)
                )
                throw NullPointerException()
            }
            is AuthErrors.OtherAuthError -> {
                ServiceErrors.Companion
                AuthDependencies.errorRouter()
                throw NullPointerException()
            }
        }
        return false
    }
}
