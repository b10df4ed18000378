/*
 * Describes a time element of a web action with a display style and either a timestamp or a date
 * string, plus an optional title. fromJson applies defaults and rejects unknown styles and inputs
 * that carry both timestamp_ms and date; the Parcel2 constructor and writeToParcel keep a matching
 * field order.
 */
package webaction

import app.web.ElementType
import app.parcel.Parcel2
import org.json.JSONException
import org.json.JSONObject

data class WebActionTime(
    val style: String,
    val timestampMs: Long?,
    val title: String?,
    val date: String?
) : Action() {
    override val type = ElementType.TIME

    constructor(parcel: Parcel2) : this(
        style = parcel.readString()!!,
        timestampMs = parcel.readNullableLong(),
        title = parcel.readString(),
        date = parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel2) {
        parcel.writeString(style)
        parcel.writeNullableLong(timestampMs)
        parcel.writeString(title)
        parcel.writeString(date)
    }

    companion object {

        fun getStyles(): Array<String> {
            return arrayOf("black", "white", "green", "text", "date", "memories")
        }

        fun fromJson(json: JSONObject): WebActionTime {
            // A missing style defaults to "date", which is in the allowed list.
            val style = json.optString("style", "date")
            if (style !in getStyles()) {
                throw JSONException("Not supported style $style")
            }
            // -1 stands for absent here: a missing timestamp_ms, or one equal to -1, becomes null.
            val timestamp = json.optLong("timestamp_ms", -1L)
            return WebActionTime(
                style = style,
                timestampMs = if (timestamp == -1L) null else timestamp,
                title = json.optString("title", null),
                date = json.optString("date", null)
            ).also {
                // Checked after building, so timestamp_ms 1000 together with a date throws, while
                // either one alone is accepted.
                if (it.timestampMs != null && it.date != null) {
                    throw JSONException("You can't pass both ")
                }
            }
        }

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcel2.Creator<WebActionTime> =
            object : Parcel2.Creator<WebActionTime> {
                override fun createFromParcel(parcel: Parcel2): WebActionTime {
                    return WebActionTime(parcel)
                }

                override fun newArray(size: Int): Array<WebActionTime?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
