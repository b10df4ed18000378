package identity2

import app.parcel.Parcel2
import org.json.JSONObject

class UserLabel(
    val id: Int,
    val name: String
) : Parcel2.BaseParcelable() {
    /**
     * An id of zero or below counts as unset.
     */
    val isUnset: Boolean
        get() = id <= 0

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (this === other) return true
        if (this.javaClass != other.javaClass) return false

        other as UserLabel
        return if ((this.isUnset && other.isUnset) && (this.name.lowercase() == other.name.lowercase())) {
            // unset labels match by name, ignoring case
            return true
        } else if (this.isUnset || other.isUnset) {
            // a label that is set never equals an unset one
            return false
        } else {
            this.id == other.id
        }
    }

    /** Agrees with equals: unset labels hash by their name ignoring case, set ones by id. */
    override fun hashCode(): Int = if (isUnset) name.lowercase().hashCode() else id

    override fun writeToParcel(s: Parcel2) {
        s.writeInt(id)
        s.writeString(name)
    }

    /**
     * The id is left out when unset, so id 0 with name Home gives {"name":"Home"}.
     */
    override fun toString(): String = JSONObject().apply {
        if (id > 0) {
            put("id", id)
        }
        put("name", name)
    }.toString()

    /**
     * Reads id then name, matching writeTo; a null name fails the non-null assertion.
     */
    constructor(s: Parcel2) : this(s.readInt(), s.readString()!!)

    companion object {
        @JvmField
        val CREATOR: Parcel2.Creator<UserLabel> = object : Parcel2.Creator<UserLabel> {
            override fun createFromParcel(s: Parcel2): UserLabel {
                return UserLabel(s)
            }

            override fun newArray(size: Int): Array<UserLabel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
