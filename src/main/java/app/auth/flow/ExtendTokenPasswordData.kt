/*
 * Carries a partial token, an extend hash and a retry count as AskPasswordData. CREATOR rebuilds
 * it from a Parcel2 in the same field order that writeToParcel uses.
 */
package app.auth.flow

import app.parcel.Parcel2
import com.vk.auth.ui.password.askpassword.AskPasswordData

class ExtendTokenPasswordData(
    val partialToken: String,
    val extendHash: String,
    val retryCount: Int
) : AskPasswordData() {

    override fun writeToParcel(parcel: Parcel2) {
        parcel.writeString(partialToken)
        parcel.writeString(extendHash)
        parcel.writeInt(retryCount)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcel2.Creator<ExtendTokenPasswordData> {
            // Reads must follow the write order in writeToParcel: two strings, then an int. A
            // missing string throws NullPointerException.
            override fun createFromParcel(parcel: Parcel2): ExtendTokenPasswordData {
                val partialToken = parcel.readString()!!
                val extendHash = parcel.readString()!!
                val retryCount = parcel.readInt()

                return ExtendTokenPasswordData(partialToken, extendHash, retryCount)
            }

            override fun newArray(i: Int): Array<ExtendTokenPasswordData?> = arrayOfNulls(i)
        }
    }
}
