package identity2

import app.parcel.Parcel2

/**
 * An address of the card: country and city by id (named by the card), the street part and the
 * postal code ("" when there is none).
 */
class AddressField(
    override val label: UserLabel,
    val countryId: Int,
    val cityId: Int,
    val specifiedAddress: String,
    val postalCode: String,
    override val id: Int
) : IdentityValue() {
    override val email: String get() = specifiedAddress
    override val typeName: String get() = "address"
    override val labelName: String get() = label.name

    override fun writeToParcel(s: Parcel2) {
        s.writeParcelable(label)
        s.writeInt(countryId)
        s.writeInt(cityId)
        s.writeString(specifiedAddress)
        s.writeString(postalCode)
        s.writeInt(id)
    }

    constructor(s: Parcel2) : this(
        s.readParcelable<UserLabel>(UserLabel::class.java.classLoader)!!,
        s.readInt(),
        s.readInt(),
        s.readString()!!,
        s.readString()!!,
        s.readInt()
    )

    companion object {
        @JvmField
        val CREATOR: Parcel2.Creator<AddressField> = object : Parcel2.Creator<AddressField> {
            override fun createFromParcel(s: Parcel2) = AddressField(s)
            override fun newArray(size: Int) = arrayOfNulls<AddressField>(size)
        }
    }
}
