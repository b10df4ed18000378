/*
 * Carries a message recipient's id, names, photo and sex across a Parcel, with accessor methods in
 * place of public properties.
 */
package superapp.share

import android.os.Parcel
import android.os.Parcelable

/**
 * A user the share screen sent a web app to in a message.
 */
class ShareTarget(
    private val id: Long,
    private val firstName: String,
    private val lastName: String,
    private val photo: String,
    private val sex: Int
) : Parcelable {
    fun id() = id
    fun firstName() = firstName
    fun lastName() = lastName
    fun photo() = photo
    fun sex() = sex

    /**
     * Write order (long, three strings, int) must match the read order in createFromParcel, or the
     * fields shift on the way back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(firstName)
        dest.writeString(lastName)
        dest.writeString(photo)
        dest.writeInt(sex)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ShareTarget> {
        /**
         * Null strings read back as empty, so a restored target never holds null names or photo.
         */
        override fun createFromParcel(source: Parcel) = ShareTarget(
            source.readLong(), source.readString().orEmpty(), source.readString().orEmpty(),
            source.readString().orEmpty(), source.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<ShareTarget>(size)
    }
}
