package app.util

import android.os.Parcel

/**
 * Any nonzero byte reads as true; writeBoolean stores 1 or 0.
 */
fun Parcel.readBoolean(): Boolean = readByte() != 0.toByte()

fun Parcel.writeBoolean(value: Boolean) {
    writeByte(if (value) 1 else 0)
}
