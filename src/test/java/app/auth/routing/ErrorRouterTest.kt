/*
 * Checks ErrorRouter's dispatch. Each handler appends its own name to routed, so the order of the
 * list shows which handler each event reached. API errors are matched by code and view errors by
 * their error string, and route returns false without calling any handler when none applies.
 */
package app.auth.routing

import app.error.model.ApiViewError
import app.error.model.ViewErrorDetails
import app.error.model.ViewErrorInfo
import app.error.view.ErrorViewType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import tracking.ElementsTracker.ErrorEvent

class ErrorRouterTest {

    private val routed = ArrayList<String>()

    private fun handler(name: String) = ErrorRouter.ErrorHandler { routed.add(name) }

    private val router = ErrorRouter(
        internalErrorHandler = handler("internal"),
        timeoutHandler = handler("timeout"),
        networkHandler = handler("network"),
        serverErrorHandler = handler("server"),
        limitHandler = handler("limit"),
        authCheckHandler = handler("authCheck"),
        rateLimitHandler = handler("rateLimit"),
        codeHandler = handler("code")
    )

    private fun api(code: Int) = ErrorEvent(ApiViewError("auth.login", ErrorViewType.ALERT, "failed", code, 0, null))

    private fun view(error: String) = ErrorEvent(ViewErrorDetails("oauth", ErrorViewType.ALERT, error, "", ""))

    @Test
    fun eachKnownErrorGoesToItsHandler() {
        // In order these reach internal, server, rateLimit, limit, network, timeout and code,
        // matching the first seven names in the expected list.
        val codes = listOf(100, 104, 106, 1110, 1004, 1000, 15)
        codes.forEach { assertTrue(router.route(api(it))) }
        // Both need_authcheck and invalid_client go to the auth-check handler, giving the last two
        // entries.
        assertTrue(router.route(view("need_authcheck")))
        assertTrue(router.route(view("invalid_client")))
        assertEquals(
            listOf("internal", "server", "rateLimit", "limit", "network", "timeout", "code", "authCheck", "authCheck"),
            routed
        )
    }

    @Test
    fun otherErrorsAndMissingHandlersAreLeftToTheDefault() {
        assertFalse(router.route(api(5)))
        assertFalse(router.route(view("invalid_grant")))
        assertFalse(router.route(ErrorEvent(ViewErrorInfo("unknown", ErrorViewType.CUSTOM))))
        // A router built with no handlers declines even code 100, which the full router handles.
        assertFalse(ErrorRouter().route(api(100)))
        assertTrue(routed.isEmpty())
    }
}
