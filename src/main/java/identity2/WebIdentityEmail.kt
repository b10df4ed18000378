/*
 * An email identity with a user label and id that compares by value and round-trips through
 * Parcel2, with the CREATOR rebuilding it via the parcel constructor.
 */
package identity2

import app.parcel.Parcel2

class WebIdentityEmail(
    override val label: UserLabel,
    override val email: String,
    override val id: Int
) : IdentityValue() {
    override val typeName: String
        get() = "email"

    override val labelName get() = label.name

    fun getEmailAddress(): String {
        return email
    }

    fun getUserId(): Int {
        return id
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebIdentityEmail) return false

        // Label comparison uses UserLabel.equals, so two unset labels match when their names
        // differ only by case.
        if (label != other.label) return false
        if (email != other.email) return false
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields with the 31 multiplier; UserLabel.hashCode agrees with its equals,
        // which keeps this hash consistent with equals.
        var result = label.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }

    /**
     * The order is label, email, id, and the parcel constructor reads them in the same order.
     */
    override fun writeToParcel(s: Parcel2) {
        s.writeParcelable(label)
        s.writeString(email)
        s.writeInt(id)
    }

    override fun toString(): String {
        return "WebIdentityEmail(label=$label, email=$email, id=$id)"
    }

    /**
     * A null label or email read back makes !! throw NullPointerException.
     */
    constructor(s: Parcel2) : this(
        s.readParcelable<UserLabel>(UserLabel::class.java.classLoader)!!,
        s.readString()!!,
        s.readInt()
    )

    companion object {
        @JvmField
        val CREATOR: Parcel2.Creator<WebIdentityEmail> = object : Parcel2.Creator<WebIdentityEmail> {
            override fun createFromParcel(s: Parcel2): WebIdentityEmail {
                return WebIdentityEmail(s)
            }

            override fun newArray(size: Int): Array<WebIdentityEmail?> {
                return arrayOfNulls(size)
            }
        }
    }
}
