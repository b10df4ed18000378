/*
 * The API server stand-in's in-memory data: issued tokens and each app's groups. An area keeps
 * its own data in a class of its own, reached with [part].
 */
package apiserver

import java.security.SecureRandom

class ApiData {

    class Token(val userId: Long, var expired: Boolean = false)

    class Tokens(val accessToken: String, val refreshToken: String, val userId: Long)

    class Group(val id: Long, val name: String, val screenName: String)

    /** The groups of each app, by app id, in the order the API lists them. */
    val appGroups = HashMap<Int, MutableList<Group>>()

    private val accessTokens = HashMap<String, Token>()
    private val refreshTokens = HashMap<String, Long>()
    private val parts = HashMap<Class<*>, Any>()
    private val random = SecureRandom()

    fun issueTokens(userId: Long): Tokens {
        val tokens = Tokens(newToken(), newToken(), userId)
        accessTokens[tokens.accessToken] = Token(userId)
        refreshTokens[tokens.refreshToken] = userId
        return tokens
    }

    fun tokenOf(accessToken: String): Token? = accessTokens[accessToken]

    fun expire(accessToken: String) {
        accessTokens[accessToken]?.expired = true
    }

    /** Trades a refresh token (used once) for new tokens; null when it is unknown. */
    fun refresh(refreshToken: String): Tokens? {
        val userId = refreshTokens.remove(refreshToken) ?: return null
        return issueTokens(userId)
    }

    /** An area's own data holder, created on first use. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> part(type: Class<T>, create: () -> T): T = parts.getOrPut(type, create) as T

    private fun newToken(): String {
        val bytes = ByteArray(24)
        random.nextBytes(bytes)
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
