/*
 * Reads a string from a Parcel, throwing when the stored string is null.
 */
package app.parcel

import android.os.Parcel

object ParcelReader {

    @JvmStatic
    fun readNonNullString(parcel: Parcel, @Suppress("UNUSED_PARAMETER") name: String): String =
        parcel.readString()!!
}
