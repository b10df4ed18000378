package com.vk.superapp.browser.ui

import api.ApiMethodRequest
import app.api.ApiManager
import com.vk.superapp.api.dto.app.WebApiApplication
import core.BrowserCore
import org.json.JSONObject

/**
 * Loads the web app a browser screen opens by id, with the API's apps.get. [api] is the app's API,
 * set where the API is set up.
 */
object WebAppLoader {
    var api: ApiManager?
        get() = BrowserCore.api
        set(value) {
            BrowserCore.api = value
        }

    fun load(appId: Long): WebApiApplication {
        val api = api ?: throw IllegalStateException("The API is not set up")
        return api.execute(GetAppRequest(appId)) as WebApiApplication
    }

    class GetAppRequest(appId: Long) : ApiMethodRequest("apps.get") {
        init {
            addParam("app_id", appId.toString())
        }

        override fun parse(response: JSONObject): WebApiApplication =
            WebApiApplication.fromJson(response.getJSONObject("response").getJSONArray("items").getJSONObject(0))
    }
}
