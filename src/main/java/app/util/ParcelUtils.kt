/*
 * Stores Booleans in a Parcel as one byte; any nonzero byte reads back as true.
 */
package app.util

import android.os.Parcel

object ParcelUtils {
    @JvmStatic
    fun readBoolean(parcel: Parcel): Boolean = parcel.readByte() != 0.toByte()

    @JvmStatic
    fun writeBoolean(parcel: Parcel, value: Boolean) {
        parcel.writeByte(if (value) 1 else 0)
    }
}
