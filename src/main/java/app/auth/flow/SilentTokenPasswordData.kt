/*
 * Carries a silent token, its UUID and its provider info items as AskPasswordData. It is written
 * to a Parcel2 and restored by CREATOR in the same field order.
 */
package app.auth.flow

import app.parcel.Parcel2
import app.provider.ProviderInfoItem
import com.vk.auth.ui.password.askpassword.AskPasswordData

internal class SilentTokenPasswordData(
    val silentToken: String,
    val silentTokenUuid: String,
    val silentTokenProviderInfoItems: List<ProviderInfoItem>
) : AskPasswordData() {

    override fun writeToParcel(parcel: Parcel2) {
        parcel.writeString(silentToken)
        parcel.writeString(silentTokenUuid)
        // Written as a list, so createFromParcel reads it back with readArrayList. The order
        // string, string, list must match on both sides.
        parcel.writeList(silentTokenProviderInfoItems)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcel2.Creator<SilentTokenPasswordData> {
            override fun createFromParcel(parcel: Parcel2): SilentTokenPasswordData {
                val silentToken = parcel.readString()!!
                val silentTokenUuid = parcel.readString()!!
                // The ProviderInfoItem class loader lets the list's items be recreated.
                val silentTokenProviderInfoItems = parcel.readArrayList<ProviderInfoItem>(ProviderInfoItem::class.java.classLoader)!!

                return SilentTokenPasswordData(silentToken, silentTokenUuid, silentTokenProviderInfoItems)
            }

            override fun newArray(i: Int): Array<SilentTokenPasswordData?> = arrayOfNulls(i)
        }
    }
}
