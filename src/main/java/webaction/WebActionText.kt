/*
 * Holds a text element of a web action: the text plus optional style, background style, alignment
 * and selection color strings. fromJson checks style and background style against fixed allowed
 * lists before building the object, while the Parcel2 constructor and writeToParcel move the five
 * fields in one fixed order.
 */
package webaction

import app.web.ElementType
import app.parcel.Parcel2
import org.json.JSONException
import org.json.JSONObject

data class WebActionText(
    val text: String,
    val style: String?,
    val backgroundStyle: String?,
    val alignment: String?,
    val selectionColor: String?
) : Action() {

    override val type = ElementType.TEXT

    /**
     * Reads fields in the order writeToParcel writes them; text must be non-null or the !! throws.
     */
    constructor(parcel: Parcel2) : this(
        text = parcel.readString()!!,
        style = parcel.readString(),
        backgroundStyle = parcel.readString(),
        alignment = parcel.readString(),
        selectionColor = parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel2) {
        parcel.writeString(text)
        parcel.writeString(style)
        parcel.writeString(backgroundStyle)
        parcel.writeString(alignment)
        parcel.writeString(selectionColor)
    }

    companion object {
        /**
         * Allowed background_style values; fromJson matches them exactly.
         */
        fun getBackgroundStyles(): Array<String> {
            return arrayOf("alpha", "none", "solid", "sticker", "neon")
        }

        /**
         * Allowed style values, matched case-sensitively, so "Classic" is rejected while "classic"
         * passes.
         */
        fun getTextStyles(): Array<String> {
            return arrayOf(
                "classic",
                "cursive",
                "marker",
                "italics",
                "typewriter",
                "poster",
                "retro",
                "CommonsMedium",
                "BarrelsLightItalic",
                "BarrelsRegular",
                "LoveliesScript",
                "SlabsRegular",
                "TravelsNextBold",
                "CommonsBoldItalic"
            )
        }

        fun fromJson(json: JSONObject): WebActionText {
            // Absent keys give null here, so only styles that are present are validated.
            val style = json.optString("style", null)
            val bgStyle = json.optString("background_style", null)
            // For example, style "retro" passes, while "bold" throws before text or any other
            // field is read.
            if (style != null && style !in getTextStyles()) {
                throw JSONException("Not supported style $style for text")
            }
            if (bgStyle != null && bgStyle !in getBackgroundStyles()) {
                throw JSONException("Not supported background style $bgStyle for text")
            }
            // text is required, and getString throws JSONException when it is missing.
            return WebActionText(
                text = json.getString("text"),
                style = style,
                backgroundStyle = bgStyle,
                alignment = json.optString("alignment", null),
                selectionColor = json.optString("selection_color", null)
            )
        }

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcel2.Creator<WebActionText> =
            object : Parcel2.Creator<WebActionText> {
                override fun createFromParcel(parcel: Parcel2): WebActionText {
                    return WebActionText(parcel)
                }

                override fun newArray(size: Int): Array<WebActionText?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
