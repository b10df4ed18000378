package signin

/**
 * The server's answer to a sign-in that asks for a code: how the code is sent first and, failing
 * that, next, with the code's length and the channel's extra (the email address).
 */
class AuthAnswer(
    val primaryMethod: AuthMethod?,
    val secondaryMethod: AuthMethod?,
    val startTime: Long,
    val codeLength: Int,
    val extra: String?
)

/** How a sign-in code is sent. */
enum class AuthMethod { SMS, CALL_RESET, EMAIL, PUSH }
