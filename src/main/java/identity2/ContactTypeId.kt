/*
 * A parcelable pair of a contact type string and its numeric id; writeToParcel and the parcel
 * constructor must keep the same string-then-int order.
 */
package identity2

import app.parcel.Parcel2

class ContactTypeId(
    val type: String,
    val typeId: Int
) : Parcel2.BaseParcelable() {
    override fun writeToParcel(s: Parcel2) {
        s.writeString(type)
        s.writeInt(typeId)
    }

    /**
     * Reads in write order, and a null string makes !! throw NullPointerException.
     */
    constructor(s: Parcel2) : this(
        s.readString()!!,
        s.readInt()
    )

    companion object {
        @JvmField
        val CREATOR: Parcel2.Creator<ContactTypeId> = object : Parcel2.Creator<ContactTypeId> {
            override fun createFromParcel(s: Parcel2): ContactTypeId {
                return ContactTypeId(s)
            }

            override fun newArray(size: Int): Array<ContactTypeId?> {
                return arrayOfNulls(size)
            }
        }
    }
}
