package app.api

import api.ApiException
import api.ApiMethodRequest
import app.auth.retry.TokenRefreshInterceptor
import app.request.RequestArgs
import app.request.RequestChain
import java.io.IOException
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Runs API methods over HTTP on the host of [config], signed with [authState]'s access token.
 * Each request goes through [TokenRefreshInterceptor], so an expired token is refreshed once.
 */
class ApiManager(
    val config: ApiConfig,
    val authState: ApiAuthState = ApiAuthState(),
    private val client: OkHttpClient = OkHttpClient(),
) {
    val refresher = TokenRefresher(this)

    private val chain = object : RequestChain {
        override fun proceed(args: RequestArgs): Any? =
            args.request.parse(call(args.request.method, args.request.params))
    }

    fun execute(request: ApiMethodRequest): Any? =
        TokenRefreshInterceptor(this, chain, config.retryLimit).intercept(RequestArgs(request))

    /**
     * One POST to `host/method/<name>`; a reply with an error object throws [ApiException].
     */
    fun call(method: String, params: Map<String, String>, signed: Boolean = true): JSONObject {
        val body = FormBody.Builder()
        for ((name, value) in params) {
            body.add(name, value)
        }
        val token = authState.accessToken
        if (signed && token != null) {
            body.add("access_token", token)
        }
        body.add("v", config.version)
        val request = Request.Builder()
            .url("${config.host}/method/$method")
            .post(body.build())
            .build()
        val text = client.newCall(request).execute().use { reply ->
            if (!reply.isSuccessful) {
                throw IOException("HTTP ${reply.code} for $method")
            }
            reply.body!!.string()
        }
        val json = JSONObject(text)
        val error = json.optJSONObject("error")
        if (error != null) {
            throw ApiException.fromJson(error)
        }
        return json
    }
}
