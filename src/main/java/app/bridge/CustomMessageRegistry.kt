/*
 * Keeps a process-wide map from action name to handler function for CustomMessageHandler.
 * Registering the same action again replaces its handler, and the ConcurrentHashMap allows
 * registration and lookup from different threads.
 */
package app.bridge

import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object CustomMessageRegistry {
    private val handlers =
        ConcurrentHashMap<String, (JSONObject?) -> JSONObject?>()

    fun registerHandler(action: String, handler: (JSONObject?) -> JSONObject?) {
        handlers[action] = handler
    }

    fun clearHandlers() {
        handlers.clear()
    }

    fun invokeHandler(
        action: String,
        json: JSONObject?
    ): JSONObject? {
        val handler = handlers[action] ?: return null
        // The handler runs on the caller's thread. A null it returns looks the same to callers as
        // an action with no handler.
        return handler(json)
    }
}
