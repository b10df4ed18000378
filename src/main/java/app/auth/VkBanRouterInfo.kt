/*
 * Pairs a BanInfo with AuthMetaInfo so both can travel through Parcel2 together, with value
 * equality over both fields. writeToParcel writes banInfo and then authMetaInfo, and CREATOR reads
 * them back in that order, so changing the order on one side alone would misread the parcel.
 */
package app.auth

import app.auth.core.AuthMetaInfo
import bans.BanInfo
import app.parcel.Parcel2

class VkBanRouterInfo(
    val banInfo: BanInfo,
    val authMetaInfo: AuthMetaInfo
) : Parcel2.BaseParcelable() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VkBanRouterInfo) return false

        if (banInfo != other.banInfo) return false
        if (authMetaInfo != other.authMetaInfo) return false

        return true
    }

    override fun hashCode(): Int {
        var result = banInfo.hashCode()
        // Combines both field hashes with the usual 31 multiplier, so objects that are equal under
        // equals also hash equally.
        result = 31 * result + authMetaInfo.hashCode()
        return result
    }

    override fun writeToParcel(s: Parcel2) {
        s.writeParcelable(banInfo)
        s.writeParcelable(authMetaInfo)
    }

    override fun toString(): String {
        return "VkBanRouterInfo(banInfo=$banInfo, authMetaInfo=$authMetaInfo)"
    }

    companion object {
        @JvmField val CREATOR = object : Parcel2.Creator<VkBanRouterInfo> {
            override fun createFromParcel(s: Parcel2): VkBanRouterInfo {
                // Both reads use !!, so a parcel holding null for either field throws
                // NullPointerException instead of building a half-empty object.
                return VkBanRouterInfo(
                    banInfo = s.readParcelable(BanInfo::class.java.classLoader)!!,
                    authMetaInfo = s.readParcelable(AuthMetaInfo::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int): Array<VkBanRouterInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
