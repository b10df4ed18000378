package app.exchange

import api.ApiMethodRequest
import authexchange.AuthExchangeTokenInfoDto
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Info of up to seven exchange tokens, one entry per token in their order.
 */
internal class ExchangeTokenInfoRequest(exchangeTokens: List<String>) : ApiMethodRequest("auth.getExchangeTokenInfo") {

    init {
        addParam("exchange_tokens", exchangeTokens.joinToString(","))
    }

    override fun parse(response: JSONObject): List<AuthExchangeTokenInfoDto> {
        val items = response.getJSONArray("response")
        val gson = Gson()
        return (0 until items.length()).map {
            gson.fromJson(items.getJSONObject(it).toString(), AuthExchangeTokenInfoDto::class.java)
        }
    }
}
