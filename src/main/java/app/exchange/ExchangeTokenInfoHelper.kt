/*
 * Fetches exchange token info from the API in batches and turns each returned DTO into a
 * PermissionResult.TokenInfo. getExchangeTokensInfo splits the tokens into chunks and makes one
 * deferred API request per chunk. It runs the requests one after another and emits the DTOs one at
 * a time. createTokenInfo is applied separately to each DTO along with its user id, token, tier
 * and primary flag.
 */
package app.exchange

import app.auth.core.PermissionResult
import authexchange.AuthExchangeTokenInfoDto
import com.vk.dto.common.id.UserId
import app.auth.di.AuthDependencies
import app.logging.AppLogger
import io.reactivex.rxjava3.core.Observable
import tier.Tier

/**
 * Класс отвечает за получение информации об обменных токенах
 */
internal object ExchangeTokenInfoHelper {
    /**
     * For 15 tokens, chunked gives chunks of 7, 7 and 1, so three requests are made.
     */
    private const val MAX_NUMBER_OF_EXCHANGE_TOKENS_IN_QUERY = 7

    // Создание информации о токене для результата
    fun AuthExchangeTokenInfoDto.createTokenInfo(
        usedId: UserId,
        exchangeToken: String,
        tier: Tier?,
        isPrimary: Boolean
    ): PermissionResult.TokenInfo {
        val profile = this.profile

        // A missing profile or first name becomes an empty string, and a null tier becomes
        // Tier.NORMAL. The other profile fields stay nullable.
        return PermissionResult.TokenInfo(
            userId = usedId,
            firstName = profile?.firstName ?: "",
            lastName = profile?.lastName,
            phone = profile?.phone,
            avatar = profile?.avatar,
            email = profile?.email,
            exchangeToken = exchangeToken,
            isPrimary = isPrimary,
            tier = tier ?: Tier.NORMAL,
        )
    }

    // Получение информации об обменных токенах пачками
    fun getExchangeTokensInfo(exchangeTokens: List<String>): Observable<AuthExchangeTokenInfoDto> {
        val tokenChunks = exchangeTokens.chunked(MAX_NUMBER_OF_EXCHANGE_TOKENS_IN_QUERY)
        // fromCallable defers each API call until subscription, so nothing is requested when this
        // method returns.
        val tokensInfo = tokenChunks.map<List<String>, Observable<List<AuthExchangeTokenInfoDto>>> { chunk ->
            Observable.fromCallable {
                @Suppress("UNCHECKED_CAST")
                AuthDependencies.requireApi().execute(ExchangeTokenInfoRequest(chunk)) as List<AuthExchangeTokenInfoDto>
            }
        }
        // concat subscribes to each chunk only after the previous one completes, so results keep
        // input order. An error in one chunk ends the stream and later chunks are never requested,
        // and doOnError only logs before the error reaches subscribers. An empty token list
        // completes at once with no items.
        return Observable.concat(tokensInfo)
            .flatMapIterable { it }
            .doOnError { AppLogger.log("EXCHANGE_TOKEN_INFO_HELPER: Error in getExchangeTokensInfo: ${it.message}") }
    }
}
