/*
 * Chooses how an error should be presented. It first reduces a Throwable to a ViewErrorInfo that
 * holds a source label and an ErrorViewType. It then turns that type into one of the ErrorStrategy
 * implementations, filling in localized title and message strings. API and auth answers carry
 * their own view type and codes, while other errors get a fixed label and type.
 */
package auth.errors

import api.ApiException
import app.auth.di.AuthDependencies
import app.error.model.ApiViewError
import app.error.model.ViewErrorDetails
import app.error.model.ViewErrorInfo
import app.error.view.ErrorViewType
import app.errors.AlertErrorStrategy
import app.errors.ErrorStrategy
import app.errors.FullscreenErrorStrategy
import app.errors.InputErrorStrategy
import app.errors.SkipErrorStrategy
import app.extensions.toJsonObjectOrEmpty
import app.vk.auth.ErrorMessageMapper
import autherrors.AuthErrors
import ru.ixtalin.app.R as AuthR

object ErrorScreenMapper {

    /**
     * Lazy, so the context is fetched from AuthDependencies on first use, not when the object is
     * created. A SKIP result never reads it.
     */
    private val context = lazy { AuthDependencies.requireContext() }

    fun toErrorScreen(exception: Throwable): ErrorStrategy {
        // The branches are tested in order, so the network check comes first. A network failure
        // that is also an ApiException still ends up as a FULLSCREEN error. AuthAnswerError is
        // tested before the broader AuthErrors branch.
        val viewError: ViewErrorInfo = when {
            ErrorMessageMapper.isNetworkError(exception) -> {
                ViewErrorInfo("unknown", ErrorViewType.FULLSCREEN)
            }
            exception is ApiException -> {
                // Error code 14 is always shown as a skippable error
                val viewType = if (exception.errorCode == 14)
                    ErrorViewType.SKIP
                else exception.viewType
                ApiViewError(
                    exception.method,
                    viewType ?: ErrorViewType.CUSTOM,
                    exception.errorMessage,
                    exception.errorCode,
                    exception.subErrorCode,
                    exception.errorDescription
                )
            }
            // The answer's error text is parsed as JSON. Only an object that has an error_code key
            // is rebuilt as an ApiException. Without that key, or if fromJson yields null, the raw
            // oauth fields are used instead.
            exception is AuthErrors.AuthAnswerError -> {
                val jsonError = exception.answer.error.toJsonObjectOrEmpty()
                val apiException = if (jsonError.has("error_code")) {
                    ApiException.fromJson(jsonError)
                } else null
                if (apiException == null) {
                    ViewErrorDetails(
                        "oauth",
                        exception.answer.viewType
                            ?: ErrorViewType.CUSTOM,
                        exception.answer.error,
                        exception.answer.errorType,
                        exception.answer.errorDescription
                    )
                } else {
                    ApiViewError.fromApiException(apiException)
                }
            }
            exception is AuthErrors -> {
                ViewErrorInfo("oauth", ErrorViewType.CUSTOM)
            }
            else -> {
                ViewErrorInfo("unknown", ErrorViewType.CUSTOM)
            }
        }
        // Every ErrorViewType branch is listed because this when is an expression, so a new enum
        // value needs its own branch. CUSTOM and ALERT build identical alerts. INPUT wraps an
        // alert strategy, which it receives as its fallback.
        return when (viewError.viewType) {
            ErrorViewType.INPUT -> {
                val alertStrategy = AlertErrorStrategy(viewError,
                    context.value.getString(AuthR.string.vk_auth_error),
                    context.value.getString(AuthR.string.vk_auth_unknown_error))

                InputErrorStrategy(viewError, alertStrategy,
                    context.value.getString(AuthR.string.vk_auth_unknown_error))
            }
            ErrorViewType.ALERT -> {
                AlertErrorStrategy(viewError,
                    context.value.getString(AuthR.string.vk_auth_error),
                    context.value.getString(AuthR.string.vk_auth_unknown_error))
            }
            ErrorViewType.FULLSCREEN -> {
                FullscreenErrorStrategy(
                    viewError,
                    context.value.getString(AuthR.string.vk_auth_error_no_internet),
                    context.value.getString(AuthR.string.vk_auth_error_no_internet_hint))
            }
            ErrorViewType.CUSTOM -> {
                AlertErrorStrategy(viewError,
                    context.value.getString(AuthR.string.vk_auth_error),
                    context.value.getString(AuthR.string.vk_auth_unknown_error))
            }
            ErrorViewType.SKIP -> {
                SkipErrorStrategy(viewError)
            }
        }
    }

}
