package app.web

import app.parcel.Parcel2
import org.json.JSONException
import org.json.JSONObject

/**
 * A sticker the story draws from an image: its `content_type` ("image" or "animation") and its
 * `url` or inline `blob`; [flag] is whether the user may delete it.
 */
class RenderableSticker(
    val contentType: String,
    val url: String?,
    val blob: String?,
    transform: Transform,
    flag: Boolean
) : WebSticker(transform, flag) {

    constructor(source: Parcel2) : this(source.readString()!!, source.readString(), source.readString(), Transform(source), source.readBoolean())

    override fun writeToParcel(dest: Parcel2) {
        dest.writeString(contentType)
        dest.writeString(url)
        dest.writeString(blob)
        transform.writeToParcel(dest)
        dest.writeBoolean(flag)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcel2.Creator<RenderableSticker> {
            override fun createFromParcel(s: Parcel2) = RenderableSticker(s)
            override fun newArray(size: Int) = arrayOfNulls<RenderableSticker>(size)
        }

        /** An unknown content type, or neither url nor blob, throws JSONException. */
        fun fromJson(json: JSONObject): RenderableSticker {
            val contentType = json.getString("content_type")
            if (contentType != "image" && contentType != "animation") {
                throw JSONException("content type $contentType not supported")
            }
            val url = json.optString("url").takeIf { it.isNotEmpty() }
            val blob = json.optString("blob").takeIf { it.isNotEmpty() }
            if (url == null && blob == null) throw JSONException("sticker needs url or blob")
            return RenderableSticker(contentType, url, blob, Transform.fromJson(json.optJSONObject("transform")), json.optBoolean("can_delete", true))
        }
    }
}
