/*
 * Checks that an AuthFlow started with an exchange token from the page signs the account in, using
 * an ApiManager pointed at the host's local server and installed globally in AuthDependencies.
 */
package app.bridge

import apiserver.AuthData
import app.api.ApiConfig
import app.api.ApiManager
import app.auth.di.AuthDependencies
import authmodel.AuthResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthFlowTest {
    private val host = WebAppHost()

    @After
    fun close() {
        AuthDependencies.api = null
        host.close()
    }

    @Test
    fun anExchangeTokenFromThePageSignsIn() {
        // Set only for this test; close() clears it.
        AuthDependencies.api = ApiManager(ApiConfig(host.server.host))
        val data = host.server.data.part(AuthData::class.java) { AuthData() }
        data.accounts.add(AuthData.Account(7, "anna", "right", "Anna"))
        val token = data.issueExchangeToken(7)
        val results = mutableListOf<AuthResult>()
        // The lambda collects each result the flow reports.
        val flow = AuthFlow(host.fragment.requireContext(), null, host.bridge) { results += it }

        flow.startAuth(token)
        // Sign-in completes asynchronously, so the looper is pumped until a result arrives.
        host.idleUntil { results.isNotEmpty() }
        // The server maps the returned token to user 7, the owner of the exchange token.
        assertEquals(7L, host.server.data.tokenOf(results.single().token!!)!!.userId)
    }
}
