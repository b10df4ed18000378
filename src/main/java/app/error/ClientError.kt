package app.error

/**
 * An error that a web-app bridge call answers with: its type, the call's request id and the data
 * that tells of it.
 */
class ClientError(
    val errorType: String,
    val requestId: String?,
    val errorData: Any
)
