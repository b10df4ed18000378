/*
 * Refreshes the tokens in ApiManager's shared ApiAuthState and sends requests again through a
 * chain. refresh posts auth.refreshToken unsigned, so no access token is attached, and stores the
 * returned tokens.
 */
package app.api

import app.request.RequestArgs
import app.request.RequestChain

/**
 * Trades the refresh token for new tokens, and sends a request again with the current token.
 */
class TokenRefresher(private val apiManager: ApiManager) {

    fun retry(chain: RequestChain, args: RequestArgs): Any? = chain.proceed(args)

    /**
     * Concurrent refreshes on one instance run one after another. isRefreshing is cleared even
     * when the call throws.
     */
    @Synchronized
    fun refresh() {
        val state = apiManager.authState
        state.isRefreshing = true
        try {
            val reply = apiManager.call(
                "auth.refreshToken",
                mapOf("refresh_token" to state.refreshToken.orEmpty()),
                signed = false
            )
            val response = reply.getJSONObject("response")
            state.accessToken = response.getString("access_token")
            state.refreshToken = response.optString("refresh_token", state.refreshToken.orEmpty())
        } finally {
            state.isRefreshing = false
        }
    }
}
