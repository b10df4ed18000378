package app.auth.core

/**
 * The screens an auth presenter reports itself as.
 */
object AuthStats {
    enum class AnalyticsScreen { UNKNOWN }
}
