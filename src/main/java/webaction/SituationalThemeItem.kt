/*
 * Marks a situational theme element as a web action that carries no data, so it can be passed
 * through a Parcel2 and rebuilt as a fresh instance.
 */
package webaction

import app.web.ElementType
import app.parcel.Parcel2

class SituationalThemeItem : Action() {

    override val type: ElementType = ElementType.SITUATIONAL_THEME

    /**
     * Writes nothing, matching createFromParcel, which reads nothing.
     */
    override fun writeToParcel(parcel: Parcel2) {}

    companion object {
        @JvmField
        val CREATOR: Parcel2.Creator<SituationalThemeItem> =
            object : Parcel2.Creator<SituationalThemeItem> {
                override fun createFromParcel(parcel: Parcel2): SituationalThemeItem {
                    return SituationalThemeItem()
                }

                override fun newArray(size: Int): Array<SituationalThemeItem?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
