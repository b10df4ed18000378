/*
 * Builds the consent-scopes API call for one app id and parses the response items into
 * ConsentAppInfo values.
 */
package com.vk.auth.ui.consent

import api.ApiMethodRequest
import appinfo.ConsentAppInfo
import org.json.JSONObject

/**
 * The scopes an app asks the user to consent to.
 */
internal class ConsentScopesRequest(appId: String) : ApiMethodRequest("auth.getConsentScopes") {

    init {
        addParam("app_id", appId)
    }

    override fun parse(response: JSONObject): List<ConsentAppInfo> {
        val items = response.getJSONObject("response").getJSONArray("items")
        return (0 until items.length()).map {
            val item = items.getJSONObject(it)
            // A missing or empty icon becomes null, while a missing title or description makes
            // getString throw.
            ConsentAppInfo(item.getString("title"), item.getString("description"), item.optString("icon").ifEmpty { null })
        }
    }
}
