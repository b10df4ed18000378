package permissions

/**
 * Apps whose permissions are known without asking the API.
 */
enum class KnownAppId(val id: Long) {
    APP_ID_ACCOUNT(-1L),
    APP_ID_BLOCKED(-2L)
}
