/*
 * Parcelable pair of a user id and a ProfilePhoto. writeToParcel writes the long and then the
 * photo. The Parcel constructor reads them in that order, using ProfilePhoto's class loader, and
 * throws if the photo reads back null.
 */
package profile

import android.os.Parcel
import android.os.Parcelable
import sa.ProfilePhoto

internal data class ProfileItem(
    val userId: Long,
    val photo: ProfilePhoto
): Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readParcelable(ProfilePhoto::class.java.classLoader)!!
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(userId)
        parcel.writeParcelable(photo, flags)
    }

    companion object CREATOR : Parcelable.Creator<ProfileItem> {

        override fun createFromParcel(parcel: Parcel): ProfileItem {
            return ProfileItem(parcel)
        }

        override fun newArray(size: Int): Array<ProfileItem?> {
            return arrayOfNulls(size)
        }

    }

}
