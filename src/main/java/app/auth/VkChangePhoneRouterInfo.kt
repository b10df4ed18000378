/*
 * Wraps one nullable token, accessTokenForLk, for passing through Parcel2, with equals and
 * hashCode based on that token alone.
 */
package app.auth

import app.parcel.Parcel2

class VkChangePhoneRouterInfo(
    val accessTokenForLk: String?
) : Parcel2.BaseParcelable() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VkChangePhoneRouterInfo) return false

        if (accessTokenForLk != other.accessTokenForLk) return false

        return true
    }

    override fun hashCode(): Int {
        // On a String? this resolves to Kotlin's nullable hashCode extension, which returns 0 for
        // null, so a null token needs no separate check.
        return accessTokenForLk.hashCode()
    }

    override fun writeToParcel(s: Parcel2) {
        s.writeString(accessTokenForLk)
    }

    override fun toString(): String {
        return "VkChangePhoneRouterInfo(accessTokenForLk=$accessTokenForLk)"
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcel2.Creator<VkChangePhoneRouterInfo> {
            override fun createFromParcel(s: Parcel2): VkChangePhoneRouterInfo {
                // Reads back the single string written by writeToParcel, so a null token
                // round-trips as null.
                return VkChangePhoneRouterInfo(
                    accessTokenForLk = s.readString()
                )
            }

            override fun newArray(size: Int): Array<VkChangePhoneRouterInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
