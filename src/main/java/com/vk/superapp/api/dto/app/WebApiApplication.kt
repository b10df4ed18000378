package com.vk.superapp.api.dto.app

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

/**
 * A web app as the API describes it: its id, title, the page it opens and whether its bridge calls
 * are restricted.
 */
@Parcelize
data class WebApiApplication(
    val appId: Long,
    val title: String,
    val webViewUrl: String,
    val isRestricted: Boolean = false
) : Parcelable {

    companion object {
        fun fromJson(json: JSONObject) = WebApiApplication(
            json.getLong("id"),
            json.getString("title"),
            json.getString("webview_url"),
            json.optBoolean("is_restricted")
        )
    }
}
