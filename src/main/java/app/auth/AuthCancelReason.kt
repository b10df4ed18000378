package app.auth

/**
 * Why an auth step was left without a result.
 */
enum class AuthCancelReason {
    API,
    UNLINK,
    LATER,
    LOGOUT
}
