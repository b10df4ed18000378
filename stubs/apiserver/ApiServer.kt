/*
 * Stand-in for the remote API's server, which can't be had here: a small HTTP server on the
 * loopback address that answers POST /method/<name> (form params, access_token, v) with
 * {"response": ...} computed from its in-memory [ApiData], or with the API's {"error": {...}}.
 * Tests start it and point the app's API host setting (ApiConfig.host) at [ApiServer.host].
 */
package apiserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import org.json.JSONArray
import org.json.JSONObject

class ApiServer(val data: ApiData = ApiData()) {

    private class Method(val needsToken: Boolean, val handler: (ApiCall) -> Any?)

    private val methods = HashMap<String, Method>()
    private var server: HttpServer? = null

    init {
        // Each area's methods: add its ApiMethods object here, one line each.
        val methodSets: List<ApiMethods> = listOf(
            CoreMethods,
            AppMethods,
            SignUpMethods,
            WebAppMethods,
            WebAppCommandMethods,
            OrderMethods,
            CommunityMethods,
            PhoneValidationMethods,
            AuthMethods,
            WallMethods,
            ConsentMethods,
            ExchangeMethods,
        )
        methodSets.forEach { it.install(this) }
    }

    /** The API host setting for the app, e.g. ApiConfig(server.host). */
    val host: String
        get() {
            val address = server!!.address
            return "http://${address.address.hostAddress}:${address.port}"
        }

    /** Adds a method; with [needsToken] the call must carry a valid, unexpired access_token. */
    fun method(name: String, needsToken: Boolean = true, handler: (ApiCall) -> Any?) {
        methods[name] = Method(needsToken, handler)
    }

    fun start(): ApiServer {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext("/method/") { exchange -> handle(exchange) }
        http.start()
        server = http
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val name = exchange.requestURI.path.removePrefix("/method/")
        val params = LinkedHashMap<String, String>()
        readForm(exchange.requestURI.rawQuery, params)
        readForm(exchange.requestBody.readBytes().toString(Charsets.UTF_8), params)
        val bytes = answer(name, params).toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun readForm(form: String?, into: MutableMap<String, String>) {
        if (form.isNullOrEmpty()) return
        for (pair in form.split('&')) {
            val key = URLDecoder.decode(pair.substringBefore('='), "UTF-8")
            into[key] = URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
        }
    }

    /** The whole reply to one call: {"response": ...} or {"error": ...}. */
    @Synchronized
    fun answer(name: String, params: Map<String, String>): JSONObject = try {
        JSONObject().put("response", run(name, params))
    } catch (e: ApiError) {
        JSONObject().put("error", errorJson(name, params, e))
    }

    internal fun run(name: String, params: Map<String, String>): Any? {
        val method = methods[name] ?: throw ApiError(3, "Unknown method passed")
        val token = params["access_token"]
        var userId: Long? = null
        if (method.needsToken) {
            val issued = token?.let { data.tokenOf(it) }
                ?: throw ApiError(5, "User authorization failed: invalid access_token")
            if (issued.expired) {
                throw ApiError(5, "User authorization failed: access_token has expired", subcode = 1117)
            }
            userId = issued.userId
        }
        return method.handler(ApiCall(this, name, params, userId)) ?: JSONObject.NULL
    }

    internal fun errorJson(name: String, params: Map<String, String>, e: ApiError): JSONObject {
        val requestParams = JSONArray().put(JSONObject().put("key", "method").put("value", name))
        for ((key, value) in params) {
            if (key != "access_token") {
                requestParams.put(JSONObject().put("key", key).put("value", value))
            }
        }
        val json = JSONObject()
            .put("error_code", e.code)
            .put("error_msg", e.message)
            .put("request_params", requestParams)
        if (e.subcode != 0) json.put("error_subcode", e.subcode)
        if (e.text != null) json.put("error_text", e.text)
        if (e.view != null) json.put("view", e.view)
        if (e.nested.isNotEmpty()) json.put("execute_errors", JSONArray(e.nested))
        return json
    }
}

/** One area's API methods; [install] adds them with [ApiServer.method]. */
interface ApiMethods {
    fun install(server: ApiServer)
}

/** The API's error object, thrown by a method: code, message, and the optional parts. */
class ApiError(
    val code: Int,
    message: String,
    val subcode: Int = 0,
    val text: String? = null,
    val view: String? = null,
    val nested: List<JSONObject> = emptyList(),
) : Exception(message)

/** One call as a method sees it; a missing or bad param throws the API's error 100. */
class ApiCall(
    val server: ApiServer,
    val method: String,
    val params: Map<String, String>,
    private val user: Long?,
) {
    val data: ApiData get() = server.data

    /** The caller's user id, known for methods that need a token. */
    val userId: Long get() = user ?: throw ApiError(5, "User authorization failed")

    fun param(name: String): String =
        params[name] ?: throw ApiError(100, "One of the parameters specified was missing or invalid: $name is undefined")

    fun intParam(name: String): Int =
        param(name).toIntOrNull() ?: throw ApiError(100, "One of the parameters specified was missing or invalid: $name not integer")
}
