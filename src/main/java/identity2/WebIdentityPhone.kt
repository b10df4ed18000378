/*
 * A phone identity with a user label and id, whose email value is the number with a leading plus.
 * It compares by value and round-trips through Parcel2 via the CREATOR.
 */
package identity2

import app.parcel.Parcel2

class WebIdentityPhone(
    override val label: UserLabel,
    val number: String,
    override val id: Int
) : IdentityValue() {

    /**
     * Fills the email slot of IdentityValue with the formatted number.
     */
    override val email: String get() = formattedNumber

    override val labelName get() = label.name

    fun getUserId(): Int {
        return id
    }

    fun getPhoneNumber(): String {
        return number
    }

    override val typeName: String
        get() = "phone"

    val formattedNumber: String
        get() {
            // A number "12345" becomes "+12345", while "+12345" is returned unchanged.
            return if (number.startsWith("+")) {
                number
            } else {
                "+$number"
            }
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebIdentityPhone) return false

        if (label != other.label) return false
        // Compares the raw number, so "12345" and "+12345" differ even though both format alike.
        if (number != other.number) return false
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        var result = label.hashCode()
        result = 31 * result + number.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }

    /**
     * Writes label, number, id; the parcel constructor reads them back in that order, and a null
     * label or number makes !! throw.
     */
    override fun writeToParcel(s: Parcel2) {
        s.writeParcelable(label)
        s.writeString(number)
        s.writeInt(id)
    }

    override fun toString(): String {
        return "WebIdentityPhone(label=$label, number=$number, id=$id)"
    }

    constructor(s: Parcel2) : this(
        s.readParcelable<UserLabel>(UserLabel::class.java.classLoader)!!,
        s.readString()!!,
        s.readInt()
    )

    companion object {
        @JvmField
        val CREATOR: Parcel2.Creator<WebIdentityPhone> = object : Parcel2.Creator<WebIdentityPhone> {
            override fun createFromParcel(s: Parcel2): WebIdentityPhone {
                return WebIdentityPhone(s)
            }

            override fun newArray(size: Int): Array<WebIdentityPhone?> {
                return arrayOfNulls(size)
            }
        }
    }
}
