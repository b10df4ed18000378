/*
 * Holds one integer x/y point of a clickable area, built from JSON or restored from a Parcel2
 * stream.
 */
package app.web

import app.extensions.getIntOrDefault
import app.parcel.Parcel2
import org.json.JSONObject

/**
 * Represents a point on a two-dimensional Cartesian plane.
 */
data class WebClickablePoint(
    val x: Int,
    val y: Int
) : Parcel2.BaseParcelable() {

    companion object {
        @JvmField
        val CREATOR: Parcel2.Creator<WebClickablePoint> = object : Parcel2.Creator<WebClickablePoint> {
            override fun createFromParcel(s: Parcel2) = WebClickablePoint(s)
            override fun newArray(size: Int) = arrayOfNulls<WebClickablePoint>(size)
        }

        /**
         * Each coordinate takes 0 as its default value, so a point with unusable coordinates still
         * parses.
         */
        fun fromJson(json: JSONObject): WebClickablePoint {
            return WebClickablePoint(
                x = json.getIntOrDefault("x", 0),
                y = json.getIntOrDefault("y", 0)
            )
        }
    }

    /**
     * Reads x and then y, the same order writeToParcel uses; changing either order would swap the
     * coordinates.
     */
    constructor(source: Parcel2) : this(
        x = source.readInt(),
        y = source.readInt()
    )

    override fun writeToParcel(dest: Parcel2) {
        dest.writeInt(x)
        dest.writeInt(y)
    }
}
