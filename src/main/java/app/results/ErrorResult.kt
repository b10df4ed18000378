package app.results

/**
 * The server's verdict on a password typed at sign-up: how strong it is (0 to 100), the text to
 * show, and whether it may be used.
 */
class ErrorResult(
    val strength: Int,
    val message: String,
    val isAcceptable: Boolean
)
