/*
 * Checks that ExchangeTokenInfoHelper resolves a list of exchange tokens against the local server
 * and returns one result per token in input order, with an error entry for a token the server does
 * not know. It also turns one result into a token info through createTokenInfo.
 */
package app.exchange

import apiserver.ApiServer
import apiserver.AuthData
import app.api.ApiConfig
import app.api.ApiManager
import app.auth.di.AuthDependencies
import app.exchange.ExchangeTokenInfoHelper.createTokenInfo
import com.vk.dto.common.id.UserId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tier.Tier

@RunWith(RobolectricTestRunner::class)
class ExchangeTokenInfoHelperTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own freshly started server.
     */
    private val server = ApiServer().start()

    @After
    fun stop() {
        server.stop()
        // AuthDependencies.api is global, so it is cleared to keep this server's address from
        // leaking into later tests.
        AuthDependencies.api = null
    }

    @Test
    fun fifteenTokensAreLoadedInChunksOfSevenAndMergedInOrder() {
        val data = server.data.part(AuthData::class.java) { AuthData() }
        // Fourteen accounts each get an issued token; the extra unknown token makes 15, and it
        // sits last at index 14.
        val tokens = (1L..14L).map { id ->
            data.accounts.add(AuthData.Account(id, "user$id", "secret", "Name$id", email = "u$id@example.test"))
            data.issueExchangeToken(id)
        } + "unknown-token"
        AuthDependencies.api = ApiManager(ApiConfig(server.host))

        val infos = ExchangeTokenInfoHelper.getExchangeTokensInfo(tokens).toList().blockingGet()

        assertEquals(15, infos.size)
        // The first 14 results must hold the profiles in the same order as their tokens.
        assertEquals((1..14).map { "Name$it" }, infos.take(14).map { it.profile?.firstName })
        assertNotNull(infos[14].error)
        assertNull(infos[14].profile)
        // infos[2] belongs to the token of account 3, so its email must be that account's address.
        val info = infos[2].createTokenInfo(UserId(3), tokens[2], null, isPrimary = true)
        assertEquals("u3@example.test", info.email)
        assertEquals(Tier.NORMAL, info.tier)
    }
}
