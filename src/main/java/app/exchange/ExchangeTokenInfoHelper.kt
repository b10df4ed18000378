package app.exchange

import app.auth.core.PermissionResult
import authexchange.AuthExchangeTokenInfoDto
import com.vk.dto.common.id.UserId
import dd.m_2
import logging.AppLogger
import tier.Tier
import util.Checks

/**
 * Класс отвечает за получение информации об обменных токенах
 */
internal object ExchangeTokenInfoHelper {
    /**
     * At most this many tokens go into one request; 15 tokens make chunks of 7, 7 and 1.
     */
    private const val MAX_NUMBER_OF_EXCHANGE_TOKENS_IN_QUERY = 7

    // Создание информации о токене для результата
    fun AuthExchangeTokenInfoDto.createTokenInfo(
        usedId: UserId,
        exchangeToken: String,
        tier: Tier?,
        isPrimary: Boolean
    ): PermissionResult.TokenInfo {
        // Without a profile, firstName becomes an empty string and the other contact fields stay
        // null. A null tier becomes NORMAL.
        val profile = getProfile()

        return PermissionResult.TokenInfo(
            userId = usedId,
            firstName = profile?.getFirstName() ?: "",
            lastName = profile?.getLastName(),
            phone = profile?.getPhone(),
            avatar = profile?.getAvatar(),
            email = profile?.getEmail(),
            exchangeToken = exchangeToken,
            isPrimary = isPrimary,
            tier = tier ?: Tier.NORMAL,
        )
    }

    // Получение информации об обменных токенах пачками
    fun getExchangeTokensInfo(exchangeTokens: List<String>): m_2<AuthExchangeTokenInfoDto> {
        // An empty token list gives no chunks at all.
        val tokenChunks = exchangeTokens.chunked(MAX_NUMBER_OF_EXCHANGE_TOKENS_IN_QUERY)
        val tokensInfo = tokenChunks.map<List<String>, List<AuthExchangeTokenInfoDto>> { Checks.fail() }
        return m_2.h(tokensInfo)
            .L { it }
            .s { AppLogger.log("EXCHANGE_TOKEN_INFO_HELPER: Error in getExchangeTokensInfo: ${it.message}") }
    }
}
