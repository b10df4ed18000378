/*
 * Turns a sticker JSON into a WebSticker by reading its type tag and passing the nested sticker
 * object to the matching subclass parser.
 */
package app.web

import org.json.JSONException
import org.json.JSONObject

object StickerParser {
    fun parse(json: JSONObject): WebSticker {
        val stickerType = json.getString("sticker_type")
        val stickerInfo = json.getJSONObject("sticker")

        // An unknown type, or a missing type or sticker key, throws JSONException instead of
        // returning null.
        return when (stickerType) {
            "renderable" -> RenderableSticker.fromJson(stickerInfo)
            "native" -> NativeSticker.fromJson(stickerInfo)
            else -> throw JSONException("sticker type $stickerType not supported")
        }
    }
}
