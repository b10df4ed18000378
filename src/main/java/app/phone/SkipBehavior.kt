package app.phone

/**
 * What a skipped phone validation leads to; code is the verification error code that asks for it.
 */
enum class SkipBehavior(val code: Int) {
    LOGOUT(2),
    NOTHING(3),
    UNLINK(5)
}
