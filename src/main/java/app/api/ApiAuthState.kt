package app.api

/**
 * The tokens requests are signed with, and whether a refresh is running.
 */
class ApiAuthState(
    @Volatile var accessToken: String? = null,
    @Volatile var refreshToken: String? = null,
) {
    @Volatile
    var isRefreshing = false

    fun hasRefreshToken(): Boolean = !refreshToken.isNullOrEmpty()
}
