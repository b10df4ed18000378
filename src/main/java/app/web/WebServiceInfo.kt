/*
 * Holds optional service fields from JSON, keeping absent values as null rather than defaults, and
 * carries them through Parcel2 in a fixed order. Only openTextEditor is a plain Boolean.
 */
package app.web

import app.extensions.getBooleanOrNull
import app.extensions.getIntOrNull
import app.parcel.Parcel2
import org.json.JSONObject

data class WebServiceInfo(
    val maskId: String?,
    val userIdBirthday: Int?,
    val openTextEditor: Boolean,
    val situationalSuggestId: Int?,
    val isMaskFavorite: Boolean?
) : Parcel2.BaseParcelable() {
    companion object {
        @JvmField
        val CREATOR = object : Parcel2.Creator<WebServiceInfo> {
            override fun createFromParcel(s: Parcel2) = WebServiceInfo(s)
            override fun newArray(size: Int) = arrayOfNulls<WebServiceInfo>(size)
        }

        fun fromJson(json: JSONObject): WebServiceInfo {
            // optString returns an empty string for a missing key, so takeIf turns both a missing
            // and an empty mask_id into null.
            val maskId = json
                .optString("mask_id")
                .takeIf { it.isNotEmpty() }

            val userIdBirthday = json.getIntOrNull("user_id_birthday")

            // optBoolean yields false when the key is absent, so this flag never carries null,
            // unlike isMaskFavorite.
            val openTextEditor = json.optBoolean("open_text_editor")

            val situationalSuggestId = json.getIntOrNull("situational_suggest_id")

            val isMaskFavorite = json.getBooleanOrNull("is_favorite")

            return WebServiceInfo(
                maskId,
                userIdBirthday,
                openTextEditor,
                situationalSuggestId,
                isMaskFavorite
            )
        }
    }

    /**
     * Read order must match writeToParcel field by field. The nullable readers and writers are
     * paired so that a null int or boolean survives the round trip.
     */
    constructor(source: Parcel2) : this(
        source.readString(),
        source.readNullableInt(),
        source.readBoolean(),
        source.readNullableInt(),
        source.readNullableBoolean()
    )

    override fun writeToParcel(dest: Parcel2) {
        dest.writeString(maskId)
        dest.writeNullableInt(userIdBirthday)
        dest.writeBoolean(openTextEditor)
        dest.writeNullableInt(situationalSuggestId)
        dest.writeNullableBoolean(isMaskFavorite)
    }
}
