/*
 * Carries an optional access token through Parcel2 in three shapes: token only, token plus sid and
 * hash, or a singleton with no token. The base writeToParcel writes the token first.
 * SidHashRouterInfo appends sid and hash after it, and its CREATOR reads the three strings back in
 * that same order.
 */
package app.auth

import app.parcel.Parcel2

sealed class AccessTokenRouterInfo(val accessToken: String?) : Parcel2.ParcelReadable {

    class TokenOnlyRouterInfo(accessToken: String?) : AccessTokenRouterInfo(accessToken) {
        companion object {
            @JvmField val CREATOR = object : Parcel2.Creator<TokenOnlyRouterInfo> {
                override fun createFromParcel(s: Parcel2): TokenOnlyRouterInfo {
                    return TokenOnlyRouterInfo(
                        accessToken = s.readString()
                    )
                }

                override fun newArray(size: Int): Array<TokenOnlyRouterInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    class SidHashRouterInfo(
        accessToken: String?,
        val sid: String,
        val hash: String
    ) : AccessTokenRouterInfo(accessToken) {

        /**
         * super runs first so the token comes before sid and hash, which is the order
         * createFromParcel below reads them.
         */
        override fun writeToParcel(s: Parcel2) {
            super.writeToParcel(s)
            s.writeString(sid)
            s.writeString(hash)
        }

        companion object {
            @JvmField val CREATOR = object : Parcel2.Creator<SidHashRouterInfo> {
                override fun createFromParcel(s: Parcel2): SidHashRouterInfo {
                    // sid and hash are read with !!, so a parcel holding null in either slot
                    // throws NullPointerException here.
                    return SidHashRouterInfo(
                        accessToken = s.readString(),
                        sid = s.readString()!!,
                        hash = s.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<SidHashRouterInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Has a null token, so it writes just that null through the base writeToParcel.
     */
    object EmptyRouterInfo : AccessTokenRouterInfo(null)

    override fun writeToParcel(s: Parcel2) {
        s.writeString(accessToken)
    }
}
