package app.web

import app.parcel.Parcel2
import org.json.JSONObject
import webaction.Action
import webaction.ActionSerializer

/**
 * A sticker the app draws itself from an [action] (text, time, a sticker of a pack, ...); [flag]
 * is whether the user may delete it.
 */
class NativeSticker(
    val action: Action,
    transform: Transform,
    flag: Boolean
) : WebSticker(transform, flag) {

    constructor(source: Parcel2) : this(source.readParcelable<Action>(Action::class.java.classLoader)!!, Transform(source), source.readBoolean())

    override fun writeToParcel(dest: Parcel2) {
        dest.writeParcelable(action)
        transform.writeToParcel(dest)
        dest.writeBoolean(flag)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcel2.Creator<NativeSticker> {
            override fun createFromParcel(s: Parcel2) = NativeSticker(s)
            override fun newArray(size: Int) = arrayOfNulls<NativeSticker>(size)
        }

        fun fromJson(json: JSONObject): NativeSticker =
            NativeSticker(ActionSerializer.parse(json), Transform.fromJson(json.optJSONObject("transform")), json.optBoolean("can_delete", true))
    }
}
