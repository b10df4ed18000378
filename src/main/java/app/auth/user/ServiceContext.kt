package app.auth.user

/**
 * A user to sign in silently: the silent token and its uuid, when the token expires (ms since the
 * epoch, 0: never), and the secret it came with.
 */
class ServiceContext(
    private val token: String,
    private val uuid: String,
    private val expireTime: Long,
    private val secret: String?
) {
    fun token() = token

    fun uuid() = uuid

    fun secret() = secret

    fun isValid() = token.isNotEmpty() && (expireTime == 0L || expireTime > System.currentTimeMillis())
}
