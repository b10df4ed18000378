/*
 * Checks how ApiManager handles expired access tokens against a local ApiServer. An expiry,
 * reported either directly or only through a batch's inner call, leads to one refresh with the
 * stored refresh token and then a retry of the request. The OkHttp interceptor counts every HTTP
 * request, so 3 means original, refresh and retry. Every test starts with user 42's tokens in the
 * shared ApiAuthState and one group under app 7; app 99 has none, and the server answers it with
 * error 100.
 */
package app.auth.retry

import api.ApiException
import api.ApiMethodRequest
import apiserver.ApiData
import apiserver.ApiServer
import app.api.ApiAuthState
import app.api.ApiConfig
import app.api.ApiManager
import app.api.groups.GetGroupsRequest
import app.exceptions.RetryLimitException
import model.Group
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TokenRefreshInterceptorTest {

    private val server = ApiServer()
    private val state = ApiAuthState()
    /**
     * Incremented by the interceptor for each request the client sends, including the refresh
     * call.
     */
    private var sent = 0
    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        sent++
        chain.proceed(chain.request())
    }.build()

    @Before
    fun setUp() {
        server.start()
        server.data.appGroups[7] = mutableListOf(ApiData.Group(1, "One", "one"))
        val tokens = server.data.issueTokens(42)
        // The same ApiAuthState is handed to every ApiManager, so a refresh is visible here
        // afterwards.
        state.accessToken = tokens.accessToken
        state.refreshToken = tokens.refreshToken
    }

    @After
    fun tearDown() = server.stop()

    /**
     * retryLimit defaults to 1, one refresh-and-retry per request.
     */
    private fun api(retryLimit: Int = 1) = ApiManager(ApiConfig(server.host, retryLimit = retryLimit), state, client)

    @Test
    fun anExpiredTokenIsRefreshedOnceAndTheRequestRetried() {
        val expired = state.accessToken!!
        // From here the server rejects this token as expired.
        server.data.expire(expired)

        val groups = api().execute(GetGroupsRequest(7))

        assertEquals(listOf(Group(1, "One", "one")), groups)
        assertNotEquals(expired, state.accessToken)
        // the request, the refresh, the retry
        assertEquals(3, sent)
    }

    @Test
    fun anExpiryReportedOnlyByANestedCauseIsRefreshedToo() {
        server.data.expire(state.accessToken!!)
        val batch = object : ApiMethodRequest("execute") {
            init {
                val call = JSONObject().put("method", "apps.getGroupsList").put("params", JSONObject().put("app_id", 7))
                // The single inner call reads app 7's groups, so the expiry reaches the manager
                // only as a nested cause of the batch.
                addParam("calls", JSONArray().put(call).toString())
            }

            // Returns the number of inner responses; 1 means the inner call succeeded after the
            // refresh.
            override fun parse(response: JSONObject): Any? = response.getJSONArray("response").length()
        }

        assertEquals(1, api().execute(batch))
        assertEquals(3, sent)
    }

    @Test
    fun aNegativeRetryLimitFailsBeforeAnythingIsSent() {
        try {
            api(retryLimit = -1).execute(GetGroupsRequest(7))
            fail("expected RetryLimitException")
        } catch (e: RetryLimitException) {
            // A negative limit is rejected before the client is used, so nothing was counted.
            assertEquals(0, sent)
        }
    }

    @Test
    fun otherApiErrorsPassThroughUnchanged() {
        val token = state.accessToken
        try {
            api().execute(GetGroupsRequest(99))
            fail("expected ApiException")
        } catch (e: ApiException) {
            assertEquals(100, e.errorCode)
            // An error other than expiry leaves the token unchanged and is not retried, so only
            // one request went out.
            assertEquals(token, state.accessToken)
            assertEquals(1, sent)
        }
    }

    @Test
    fun withoutARefreshTokenAnExpiredTokenFailsWithTheRefreshError() {
        server.data.expire(state.accessToken!!)
        // Without a refresh token, the caller gets the refresh call's own ApiException, which
        // names auth.refreshToken and is not marked as token-expired.
        state.refreshToken = null
        try {
            api().execute(GetGroupsRequest(7))
            fail("expected ApiException")
        } catch (e: ApiException) {
            assertEquals("auth.refreshToken", e.method)
            assertTrue(!e.isTokenExpired)
        }
    }
}
