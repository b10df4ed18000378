package auth.answer

import app.error.view.ErrorViewType

/**
 * The auth server's answer to a sign-in that it refused: its error, how to show it, and the
 * error's type and description.
 */
data class AuthAnswer(
    val error: String,
    val viewType: ErrorViewType?,
    val errorType: String,
    val errorDescription: String
)
