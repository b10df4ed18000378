package api

import org.json.JSONObject

/**
 * One API method call: the method name, its params, and [parse] for the reply JSON.
 * Run it with `ApiManager.execute(request)`.
 */
abstract class ApiMethodRequest(val method: String) {

    val params = LinkedHashMap<String, String>()

    fun addParam(name: String, value: Int) {
        params[name] = value.toString()
    }

    fun addParam(name: String, value: Long) {
        params[name] = value.toString()
    }

    fun addParam(name: String, value: String) {
        params[name] = value
    }

    /**
     * Turns the whole reply (with its "response" key) into the request's result.
     */
    abstract fun parse(response: JSONObject): Any?
}
