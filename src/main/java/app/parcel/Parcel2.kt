/*
 * Wraps an android.os.Parcel in typed read and write calls, so that parcelable classes deal only
 * with Parcel2. A ParcelReadable's platform writeToParcel wraps the destination and passes it to
 * the class's own writer, and a Creator wraps the source in the same way for reading. A Parcel
 * holds no field names, so every read has to come in the same order and with the same types as the
 * writes. Nullable values also depend on ParcelUtils reading back exactly the booleans it wrote.
 */
package app.parcel

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.util.ParcelUtils

/**
 * Typed reads and writes on an android.os.Parcel, and the Parcelable bases that write through it.
 */
class Parcel2(val parcel: Parcel) {

    /**
     * A Parcelable that writes itself through Parcel2; its CREATOR reads it back in the same order.
     */
    interface ParcelReadable : Parcelable {
        fun writeToParcel(s: Parcel2)

        override fun describeContents(): Int = 0

        /**
         * The flags are not passed on, so the class's own writer cannot see them.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = writeToParcel(Parcel2(dest))
    }

    abstract class BaseParcelable : ParcelReadable

    interface Creator<T> : Parcelable.Creator<T> {
        fun createFromParcel(s: Parcel2): T

        override fun createFromParcel(source: Parcel): T = createFromParcel(Parcel2(source))
    }

    fun readString(): String? = parcel.readString()

    fun writeString(value: String?) = parcel.writeString(value)

    fun readInt(): Int = parcel.readInt()

    fun writeInt(value: Int) = parcel.writeInt(value)

    fun readLong(): Long = parcel.readLong()

    fun writeLong(value: Long) = parcel.writeLong(value)

    fun readFloat(): Float = parcel.readFloat()

    fun writeFloat(value: Float) = parcel.writeFloat(value)

    fun readBoolean(): Boolean = ParcelUtils.readBoolean(parcel)

    fun writeBoolean(value: Boolean) = ParcelUtils.writeBoolean(parcel, value)

    // Nullable values carry a presence flag before the value.
    fun readNullableBoolean(): Boolean? = if (readBoolean()) readBoolean() else null

    fun writeNullableBoolean(value: Boolean?) {
        writeBoolean(value != null)
        if (value != null) writeBoolean(value)
    }

    fun readNullableLong(): Long? = if (readBoolean()) readLong() else null

    fun writeNullableLong(value: Long?) {
        writeBoolean(value != null)
        if (value != null) writeLong(value)
    }

    fun readNullableInt(): Int? = if (readBoolean()) readInt() else null

    fun writeNullableInt(value: Int?) {
        // For example, writeNullableInt(null) writes only a false flag, and readNullableInt then
        // returns null without reading an int. writeNullableInt(5) writes true and then 5.
        writeBoolean(value != null)
        if (value != null) writeInt(value)
    }

    /**
     * The cast to T is unchecked, so a parcelable of another class gets past this line and fails
     * only where the caller uses it as T.
     */
    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    fun <T : Parcelable> readParcelable(classLoader: ClassLoader?): T? =
        parcel.readParcelable<Parcelable>(classLoader) as T?

    fun writeParcelable(value: Parcelable?) = parcel.writeParcelable(value, 0)

    fun readBundle(classLoader: ClassLoader?): Bundle? = parcel.readBundle(classLoader)

    fun writeBundle(value: Bundle?) = parcel.writeBundle(value)

    @Suppress("DEPRECATION")
    fun readList(list: MutableList<Any?>, classLoader: ClassLoader?) = parcel.readList(list, classLoader)

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    fun <T> readArrayList(classLoader: ClassLoader?): ArrayList<T>? =
        parcel.readArrayList(classLoader) as ArrayList<T>?

    fun writeList(list: List<*>?) = parcel.writeList(list)
}
