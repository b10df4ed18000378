/*
 * Represents a sticker element as a web action holding a sticker id and a pack id, built from a
 * JSON object or from a Parcel2. The parcel constructor reads the two ints in the order
 * writeToParcel writes them, so the two must change together.
 */
package webaction

import app.web.ElementType
import app.parcel.Parcel2
import org.json.JSONObject

class StickerItem : Action {

    override val type = ElementType.STICKER

    val stickerId: Int
    val packId: Int

    constructor(parcel: Parcel2) {
        stickerId = parcel.readInt()
        packId = parcel.readInt()
    }

    constructor(stickerId: Int, packId: Int) {
        this.stickerId = stickerId
        this.packId = packId
    }

    override fun writeToParcel(parcel: Parcel2) {
        parcel.writeInt(stickerId)
        parcel.writeInt(packId)
    }

    companion object {

        @JvmField
        val CREATOR: Parcel2.Creator<StickerItem?> = object : Parcel2.Creator<StickerItem?> {
            override fun createFromParcel(parcel: Parcel2): StickerItem? {
                return StickerItem(parcel)
            }

            override fun newArray(size: Int): Array<StickerItem?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * sticker_id is required, and getInt throws JSONException when it is absent; a missing
         * pack_id becomes 0.
         */
        fun fromJson(json: JSONObject): StickerItem {
            return StickerItem(
                stickerId = json.getInt("sticker_id"),
                packId = json.optInt("pack_id", 0)
            )
        }
    }
}
