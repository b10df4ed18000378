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
    val isRestricted: Boolean = false,
    /** Icon urls by their width in px. */
    val icons: Map<Int, String> = emptyMap(),
    val hasSubscription: Boolean = false,
    /** Whether the app's action menu starts with the app's icon and title. */
    val hasHeader: Boolean = true,
    val isFavorite: Boolean = false,
    /** Whether the user recommends the app to friends. */
    val isRecommended: Boolean = false,
    val areNotificationsEnabled: Boolean = false
) : Parcelable {

    /** The smallest icon at least [size] px wide, else the largest; null without icons. */
    fun iconUrl(size: Int): String? {
        val sorted = icons.entries.sortedBy { it.key }
        return (sorted.firstOrNull { it.key >= size } ?: sorted.lastOrNull())?.value
    }

    companion object {
        fun fromJson(json: JSONObject) = WebApiApplication(
            json.getLong("id"),
            json.getString("title"),
            json.getString("webview_url"),
            json.optBoolean("is_restricted"),
            json.keys().asSequence().filter { it.startsWith("icon_") }
                .mapNotNull { key -> key.removePrefix("icon_").toIntOrNull()?.let { it to json.getString(key) } }
                .toMap(),
            json.optBoolean("has_subscription"),
            json.optBoolean("has_header", true),
            json.optBoolean("is_favorite"),
            json.optBoolean("is_recommended"),
            json.optBoolean("are_notifications_enabled")
        )
    }
}
