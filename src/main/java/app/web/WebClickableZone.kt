/*
 * Describes a tappable zone made of an action type string, a parsed Action and an optional list of
 * points. fromJson first rejects action types that ElementType cannot map or marks unsupported. It
 * then lets ActionSerializer parse the action from the same JSON object. The Parcel2 constructor
 * and writeToParcel handle the fields in matching order.
 */
package app.web

import org.json.JSONException
import org.json.JSONObject
import app.parcel.Parcel2
import webaction.Action
import webaction.ActionSerializer
import java.util.ArrayList

/**
 * Represents a clickable zone.
 */
data class WebClickableZone(
    val actionType: String,
    val action: Action,
    val clickableArea: List<WebClickablePoint>?
) : Parcel2.BaseParcelable() {

    companion object {
        @JvmField
        val CREATOR: Parcel2.Creator<WebClickableZone> = object : Parcel2.Creator<WebClickableZone> {
            override fun createFromParcel(s: Parcel2) = WebClickableZone(s)
            override fun newArray(size: Int) = arrayOfNulls<WebClickableZone>(size)
        }

        fun fromJson(json: JSONObject): WebClickableZone {
            val actionTypeStr = json.getString("action_type")
            val actionType = ElementType.actionButton(actionTypeStr)
            // One bad zone throws and ends parsing of this object. The raw string, not the
            // resolved type, is what the zone keeps.
            if (actionType == null || !actionType.isSupported())
                throw JSONException("Not supported action for clickable zone $actionTypeStr")

            // clickableArea stays null when clickable_area is absent or is not an array. That
            // differs from an empty list, which results when the array holds no objects.
            return WebClickableZone(
                actionType = actionTypeStr,
                action = ActionSerializer.parse(json),
                clickableArea = json
                    .optJSONArray("clickable_area")
                    ?.let { array ->
                        val list = ArrayList<WebClickablePoint>(array.length())
                        for (i in 0 until array.length()) {
                            // Entries that are not JSON objects are skipped
                            val item = array.optJSONObject(i)
                            if (item != null) {
                                list.add(WebClickablePoint.fromJson(item))
                            }
                        }
                        list
                    }
            )
        }
    }


    /**
     * The !! on actionType and action match the writer, which always writes both non-null
     * properties.
     */
    constructor(source: Parcel2) : this(
        actionType = source.readString()!!,
        action = source.readParcelable<Action>(Action::class.java.classLoader)!!,
        clickableArea = source.readArrayList(WebClickablePoint::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel2) {
        dest.writeString(actionType)
        dest.writeParcelable(action)
        dest.writeList(clickableArea)
    }
}
