package dialog

/**
 * How an error dialog is shown.
 */
enum class DialogStyle {
    INPUT,
    FULLSCREEN,
    ALERT,
}
