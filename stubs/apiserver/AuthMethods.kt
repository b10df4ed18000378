/*
 * API server stand-in: the auth service's accounts (login, password, profile) in memory, the
 * exchange tokens, silent tokens and OAuth provider codes it issues for them, and the sign-ins
 * made with each (an access token of the account, or the OAuth-style refusal in the response).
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
        val avatar: String? = null,
        /** The account's ESIA profile is bound to another account too: a sign-in asks which keeps it. */
        var esiaBoundElsewhere: Boolean = false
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

    /** A silent token: one sign-in of the user; one [forService] is traded for a silent token of the app. */
    class SilentToken(val userId: Long, val uuid: String, val forService: Boolean)

    val silentTokens = HashMap<String, SilentToken>()

    fun issueSilentToken(userId: Long, forService: Boolean = false): String {
        val token = "silent-${userId}-${++nextToken}"
        silentTokens[token] = SilentToken(userId, "uuid-$nextToken", forService)
        return token
    }

    /** The codes an OAuth provider gave for a user, each with the code verifier it was asked with. */
    val oauthCodes = HashMap<String, Pair<Long, String>>()

    /** Partial sessions by token: the user and the hash that extending it takes with the password. */
    val partialTokens = HashMap<String, Pair<Long, String>>()

    /** The secrets of the e-mail sign-ins the server opened, with their user. */
    val emailSecrets = HashMap<String, Long>()

    fun issueOAuthCode(userId: Long, codeVerifier: String): String {
        val code = "code-${userId}-${++nextToken}"
        oauthCodes[code] = userId to codeVerifier
        return code
    }
}

object AuthMethods : ApiMethods {
    /** Tokens in one call at most, as the app sends them. */
    const val MAX_EXCHANGE_TOKENS = 7

    override fun install(server: ApiServer) {
        // exchange_tokens: comma-separated; one info object per token, in order
        server.method("auth.getExchangeTokenInfo", needsToken = false) { call ->
            val data = authData(call)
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
        server.method("auth.login", needsToken = false) { call ->
            val account = authData(call).accounts.firstOrNull { it.login == call.param("username") }
            if (account == null || account.password != call.param("password")) {
                wrongPassword()
            } else if (account.esiaBoundElsewhere && call.params["retry"] == null) {
                refusal("esia_already_bound", "esia_already_bound", "This ESIA profile is bound to another account")
            } else {
                // retry=1 moves the ESIA binding to this account; retry=0 leaves it with the other.
                if (call.params["retry"] == "1") account.esiaBoundElsewhere = false
                signIn(call, account.userId)
            }
        }
        server.method("auth.loginByToken", needsToken = false) { call ->
            val token = call.data.tokenOf(call.param("token"))
            if (token == null || token.expired) throw ApiError(5, "User authorization failed: invalid access_token")
            signIn(call, token.userId)
        }
        server.method("auth.redeemExchangeToken", needsToken = false) { call ->
            val account = authData(call).exchangeTokenUser(call.param("exchange_token"))
            val userId = call.param("user_id").toLong()
            if (account == null || (userId != 0L && userId != account.userId)) {
                refusal("invalid_token", "exchange_token_invalid", "Invalid exchange token")
            } else {
                signIn(call, account.userId)
            }
        }
        // A silent token is good for one sign-in, with its uuid (and the user's password when given)
        server.method("auth.exchangeSilentToken", needsToken = false) { call ->
            val data = authData(call)
            val silent = data.silentTokens[call.param("token")]?.takeIf { it.uuid == call.param("uuid") }
            val password = call.params["password"]
            if (silent != null && password != null && data.account(silent.userId)?.password != password) {
                return@method wrongPassword()
            }
            data.silentTokens.remove(call.param("token"))
            when {
                silent == null -> refusal("invalid_token", "silent_token_invalid", "Invalid silent token")
                silent.forService -> {
                    val token = data.issueSilentToken(silent.userId)
                    JSONObject().put("silent_token", token).put("silent_token_uuid", data.silentTokens[token]!!.uuid)
                        .put("silent_token_ttl", SILENT_TOKEN_TTL)
                }
                else -> signIn(call, silent.userId)
            }
        }
        server.method("auth.extendToken", needsToken = false) { call ->
            val data = authData(call)
            val partial = data.partialTokens[call.param("partial_token")]?.takeIf { it.second == call.param("extend_hash") }
            if (partial == null) {
                refusal("invalid_token", "partial_token_invalid", "Invalid partial token")
            } else {
                passwordSignIn(call, data.account(partial.first))
                    .also { if (it.has("user_id")) data.partialTokens.remove(call.param("partial_token")) }
            }
        }
        server.method("auth.getPartialTokenUser", needsToken = false) { call ->
            val data = authData(call)
            val account = data.partialTokens[call.param("partial_token")]?.let { data.account(it.first) }
                ?: throw ApiError(5, "User authorization failed: invalid partial_token")
            JSONObject().put("first_name", account.firstName).put("last_name", account.lastName ?: "")
                .put("phone", account.phone ?: "").put("photo_200", account.avatar ?: "")
        }
        server.method("auth.loginBySid", needsToken = false) { call ->
            val phone = call.data.part(ValidationData::class.java) { ValidationData() }.validations[call.param("sid")]?.phone
            passwordSignIn(call, authData(call).accounts.firstOrNull { phone != null && it.phone == phone })
        }
        server.method("auth.loginByEmailSecret", needsToken = false) { call ->
            val data = authData(call)
            passwordSignIn(call, data.emailSecrets[call.param("secret")]?.let { data.account(it) })
        }
        server.method("auth.oauthCode", needsToken = false) { call ->
            val code = authData(call).oauthCodes.remove(call.param("code"))
            if (code == null || code.second != call.param("code_verifier")) {
                refusal("invalid_grant", "code_invalid", "Invalid code or code verifier")
            } else {
                signIn(call, code.first)
            }
        }
    }

    /** Seconds a silent token that the server hands out stays good. */
    private const val SILENT_TOKEN_TTL = 600L

    private fun authData(call: ApiCall) = call.data.part(AuthData::class.java) { AuthData() }

    private fun signIn(call: ApiCall, userId: Long): JSONObject =
        JSONObject().put("user_id", userId).put("access_token", call.data.issueTokens(userId).accessToken)

    /** The sign-in of [account] when the call's password is its own. */
    private fun passwordSignIn(call: ApiCall, account: AuthData.Account?): JSONObject =
        if (account == null || account.password != call.param("password")) wrongPassword() else signIn(call, account.userId)

    private fun wrongPassword() = refusal("invalid_client", "username_or_password_is_incorrect", "Username or password is incorrect")

    private fun refusal(error: String, type: String, description: String): JSONObject =
        JSONObject().put("error", error).put("error_type", type).put("error_description", description)
}
