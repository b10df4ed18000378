package app.web

import org.json.JSONArray
import org.json.JSONObject

/**
 * A story-box payload: its background ("image", "video" or "none") with the url or data it comes
 * from, whether it can be edited, and its stickers.
 */
class StoryRequest(
    val backgroundType: String,
    val url: String?,
    val blob: String?,
    val locked: Boolean,
    val stickers: JSONArray?
) {
    companion object StoryRequestFactory {
        /** "background_type" is required; a missing one throws. */
        fun create(json: JSONObject) = StoryRequest(
            json.getString("background_type"),
            json.optString("url").ifEmpty { null },
            json.optString("blob").ifEmpty { null },
            json.optBoolean("locked"),
            json.optJSONArray("stickers")
        )
    }
}
