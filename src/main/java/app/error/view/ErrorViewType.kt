package app.error.view

/**
 * How an API error is shown.
 */
enum class ErrorViewType {
    INPUT,
    ALERT,
    FULLSCREEN,
    CUSTOM,
    SKIP,
}
