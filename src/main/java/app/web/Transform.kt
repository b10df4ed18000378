package app.web

import app.parcel.Parcel2
import org.json.JSONObject

/**
 * Where a sticker sits on the story: its offset from the centre and its width (both relative to
 * the story's size), and its rotation in degrees.
 */
data class Transform(
    val translationX: Float,
    val translationY: Float,
    val relationWidth: Float,
    val rotation: Float
) {
    constructor(source: Parcel2) : this(source.readFloat(), source.readFloat(), source.readFloat(), source.readFloat())

    fun writeToParcel(dest: Parcel2) {
        dest.writeFloat(translationX)
        dest.writeFloat(translationY)
        dest.writeFloat(relationWidth)
        dest.writeFloat(rotation)
    }

    companion object {
        /** A missing transform leaves the sticker centred, at its own width, unrotated. */
        fun fromJson(json: JSONObject?): Transform = Transform(
            json?.optDouble("translation_x", 0.0)?.toFloat() ?: 0f,
            json?.optDouble("translation_y", 0.0)?.toFloat() ?: 0f,
            json?.optDouble("relation_width", 0.0)?.toFloat() ?: 0f,
            json?.optDouble("rotation", 0.0)?.toFloat() ?: 0f
        )
    }
}
