/*
 * Runs GetGroupsRequest against a local ApiServer through an ApiManager holding tokens issued for
 * user 42. It checks both the success path and the error path. Groups come back as model Groups in
 * the order the server stored them. An app with no groups entry raises ApiException carrying code
 * 100 and the method name.
 */
package app.api.groups

import api.ApiException
import apiserver.ApiData
import apiserver.ApiServer
import app.api.ApiAuthState
import app.api.ApiConfig
import app.api.ApiManager
import model.Group
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GetGroupsRequestTest {

    private val server = ApiServer()
    private lateinit var api: ApiManager

    @Before
    fun setUp() {
        server.start()
        val tokens = server.data.issueTokens(42)
        // The manager starts authorized with the access and refresh tokens the server issued for
        // user 42.
        api = ApiManager(ApiConfig(server.host), ApiAuthState(tokens.accessToken, tokens.refreshToken))
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun returnsTheAppsGroupsInTheServersOrder() {
        // Ids are stored out of order, 20 before 3, so the assertion shows the result is neither
        // sorted by id nor by name.
        server.data.appGroups[7] = mutableListOf(
            ApiData.Group(20, "Zeta", "zeta"),
            ApiData.Group(3, "Alpha", "alpha"),
        )

        val groups = api.execute(GetGroupsRequest(7))

        assertEquals(listOf(Group(20, "Zeta", "zeta"), Group(3, "Alpha", "alpha")), groups)
    }

    @Test
    fun anUnknownAppGivesTheApiError() {
        try {
            // App 99 has no entry in appGroups, which is the error case.
            api.execute(GetGroupsRequest(99))
            fail("expected ApiException")
        } catch (e: ApiException) {
            assertEquals(100, e.errorCode)
            assertEquals("apps.getGroupsList", e.method)
        }
    }
}
