/*
 * API server stand-in: the auth service's accounts (login, password, profile) in memory, and the
 * exchange tokens it issues for them.
 */
package apiserver

import org.json.JSONArray
import org.json.JSONObject

class AuthData {
    class Account(
        val userId: Long,
        val login: String,
        val password: String,
        val firstName: String,
        val lastName: String? = null,
        val phone: String? = null,
        val email: String? = null,
        val avatar: String? = null
    )

    val accounts = ArrayList<Account>()
    private val exchangeTokens = HashMap<String, Long>()
    private var nextToken = 0

    fun account(userId: Long): Account? = accounts.firstOrNull { it.userId == userId }

    /** A new exchange token of the user: one that can be redeemed for a sign-in. */
    fun issueExchangeToken(userId: Long): String {
        val token = "exchange-${userId}-${++nextToken}"
        exchangeTokens[token] = userId
        return token
    }

    fun exchangeTokenUser(token: String): Account? = exchangeTokens[token]?.let { account(it) }
}

object AuthMethods : ApiMethods {
    /** Tokens in one call at most, as the app sends them. */
    const val MAX_EXCHANGE_TOKENS = 7

    override fun install(server: ApiServer) {
        // exchange_tokens: comma-separated; one info object per token, in order
        server.method("auth.getExchangeTokenInfo", needsToken = false) { call ->
            val data = call.data.part(AuthData::class.java) { AuthData() }
            val tokens = call.param("exchange_tokens").split(',').filter { it.isNotEmpty() }
            if (tokens.size > MAX_EXCHANGE_TOKENS) {
                throw ApiError(100, "One of the parameters specified was missing or invalid: too many exchange_tokens")
            }
            val infos = JSONArray()
            for (token in tokens) {
                val account = data.exchangeTokenUser(token)
                val info = JSONObject().put("notification_counter", 0)
                if (account == null) {
                    info.put("error", JSONObject().put("error_code", 5).put("error_msg", "Invalid exchange token"))
                } else {
                    info.put(
                        "profile", JSONObject()
                            .put("first_name", account.firstName)
                            .put("last_name", account.lastName)
                            .put("phone", account.phone)
                            .put("email", account.email)
                            .put("photo_200", account.avatar)
                    )
                }
                infos.put(info)
            }
            infos
        }
    }
}
