/*
 * Bundles a required access token, optional AuthConfig credentials and AuthMetaInfo for transfer
 * through Parcel2. writeToParcel writes the token, then the credentials, then the meta info.
 * CREATOR reads them in the same order, so both sides must change together. equals and hashCode
 * cover all three fields.
 */
package app.auth

import app.auth.core.AuthMetaInfo
import credentials.AuthConfig
import app.parcel.Parcel2

class VkPassportRouterInfo(
    val accessToken: String,
    val credentials: AuthConfig?,
    val authMetaInfo: AuthMetaInfo
) : Parcel2.BaseParcelable() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VkPassportRouterInfo) return false

        if (accessToken != other.accessToken) return false
        if (credentials != other.credentials) return false
        if (authMetaInfo != other.authMetaInfo) return false

        return true
    }

    override fun hashCode(): Int {
        var result = accessToken.hashCode()
        // Null credentials add 0, so two objects that both lack credentials and match in the other
        // fields still hash alike.
        result = 31 * result + (credentials?.hashCode() ?: 0)
        result = 31 * result + authMetaInfo.hashCode()
        return result
    }

    override fun writeToParcel(s: Parcel2) {
        s.writeString(accessToken)
        s.writeParcelable(credentials)
        s.writeParcelable(authMetaInfo)
    }

    override fun toString(): String {
        return "VkPassportRouterInfo(accessToken=$accessToken, credentials=$credentials, authMetaInfo=$authMetaInfo)"
    }

    companion object {
        @JvmField val CREATOR = object : Parcel2.Creator<VkPassportRouterInfo> {
            override fun createFromParcel(s: Parcel2): VkPassportRouterInfo {
                // accessToken and authMetaInfo are read with !! and throw on a null slot.
                // credentials has no !! and may come back null.
                return VkPassportRouterInfo(
                    accessToken = s.readString()!!,
                    credentials = s.readParcelable(AuthConfig::class.java.classLoader),
                    authMetaInfo = s.readParcelable(AuthMetaInfo::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int): Array<VkPassportRouterInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
