/*
 * Holds a set of saved auth values and turns them into a Parcel2 and back. writeToParcel and
 * createFromParcel must handle the fields in the same order, so adding, removing or reordering a
 * field means changing both.
 */
package app.auth.core

import android.graphics.Bitmap
import android.os.Bundle
import app.parcel.Parcel2

class AuthSavedState(
    val primary: String?,
    val secondary: String?,
    val tertiary: String?,
    val caption: String?,
    val code: Int,
    val image: Bitmap,
    val extras: Bundle?
) : Parcel2.BaseParcelable() {

    override fun writeToParcel(s: Parcel2) {
        with(s) {
            writeString(primary)
            writeString(secondary)
            writeString(tertiary)
            writeString(caption)
            writeInt(code)
            // The image is non-null here by type, which the read side relies on.
            writeParcelable(image)
            writeBundle(extras)
        }
    }

    companion object DEFAULT {
        @JvmField
        val CREATOR: Parcel2.Creator<AuthSavedState> = object : Parcel2.Creator<AuthSavedState> {
            override fun createFromParcel(s: Parcel2): AuthSavedState {
                // Reading requires image to be non-null; primary, secondary, tertiary, caption
                // and extras may be null.
                val primary = s.readString()
                val secondary = s.readString()
                val tertiary = s.readString()
                val caption = s.readString()
                // The order of reads matches the writes: four strings, the int, the bitmap, then
                // the bundle.
                val code = s.readInt()
                val image = s.readParcelable<Bitmap>(Bitmap::class.java.classLoader)!!
                val extras = s.readBundle(Bundle::class.java.classLoader)
                return AuthSavedState(
                    primary,
                    secondary,
                    tertiary,
                    caption,
                    code,
                    image,
                    extras
                )
            }

            // Entries start as null, matching the nullable array type.
            override fun newArray(size: Int): Array<AuthSavedState?> = arrayOfNulls(size)
        }
    }
}
