package app.auth.retry

import api.ApiException
import app.api.ApiManager
import app.exceptions.RetryLimitException
import app.request.BaseRetryInterceptor
import app.request.RequestArgs
import app.request.RequestChain

/**
 * Passes [RequestArgs] down the [RequestChain]. Goes through the refresher when the auth state
 * allows a refresh, or when the API reports an expired token ([ApiException.isTokenExpired]).
 */
class TokenRefreshInterceptor(
    private val apiManager: ApiManager,
    private val chain: RequestChain,
    retryLimit: Int
) : BaseRetryInterceptor(apiManager, retryLimit) {

    /**
     * A negative limit fails before any request is sent; a limit of zero still lets the request
     * through.
     */
    override fun intercept(args: RequestArgs): Any? = when {
        retryLimit < 0 -> {
            throw RetryLimitException("Can't refresh token due to retry limit. Limit = $retryLimit")
        }

        else -> {
            try {
                // The refresher is used only when no refresh is already running and a refresh
                // token exists; otherwise the request goes straight down the chain.
                if (!apiManager.authState.isRefreshing && apiManager.authState.hasRefreshToken()) {
                    apiManager.refresher.retry(chain, args)
                } else {
                    chain.proceed(args)
                }
            } catch (e: ApiException) {
                // Only ApiException is caught here; other exceptions pass through unchanged.
                when {
                    e.isTokenExpired -> {
                        apiManager.refresher.refresh()
                        apiManager.refresher.retry(chain, args)
                    }
                    // A null causes list counts as no match, because of the == true check.
                    e.hasCauses() && e.causes?.any { it.isTokenExpired } == true -> {
                        // One of the nested causes reports an expired token
                        apiManager.refresher.refresh()
                        apiManager.refresher.retry(chain, args)
                    }
                    else -> throw e
                }
            }
        }
    }
}
