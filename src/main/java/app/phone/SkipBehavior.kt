package app.phone

/**
 * What a skipped phone validation leads to.
 */
enum class SkipBehavior {
    LOGOUT,
    NOTHING,
    UNLINK
}
