/*
 * Checks that a custom message is answered by the handler registered for its action, with the
 * handler's JSONObject as the result, and that an action with no handler gives
 * UNSUPPORTED_PLATFORM.
 */
package app.bridge

import errors.ErrorCodes
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomMessageHandlerTest {
    private val host = WebAppHost()

    @After
    fun close() {
        host.close()
        // The registry is shared across tests, so handlers are cleared after each one to keep this
        // registration out of the next test.
        CustomMessageRegistry.clearHandlers()
    }

    @Test
    fun registeredHandlerAnswersItsActionAndOthersAreUnsupported() {
        CustomMessageRegistry.registerHandler("sum") { payload ->
            JSONObject().put("sum", payload!!.getInt("a") + payload.getInt("b"))
        }

        host.bridge.VKWebAppCustomMessage("""{"action":"sum","payload":{"a":2,"b":3}}""")
        assertEquals(5, host.reply("VKWebAppCustomMessage").getJSONObject("result").getInt("sum"))

        host.bridge.VKWebAppCustomMessage("""{"action":"unknown"}""")
        val error = host.reply("VKWebAppCustomMessage").getJSONObject("error")
        assertEquals(ErrorCodes.ErrorCode.UNSUPPORTED_PLATFORM.code, error.getInt("error_code"))
    }
}
