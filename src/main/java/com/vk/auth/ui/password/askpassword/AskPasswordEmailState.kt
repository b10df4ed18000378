/*
 * Parcelable ask-password state made from a secret and the user's extended data. writeToParcel
 * writes the secret and then extendData, and the CREATOR reads them back in that same order, so
 * the two sequences must stay aligned.
 */
package com.vk.auth.ui.password.askpassword

import app.parcel.Parcel2 as Parcel

class AskPasswordEmailState(
    secret: String?,
    user: AskPasswordData.ExtendData
) : BaseAskPasswordData("", secret, false, user) {
    override fun writeToParcel(parcel: Parcel) {
        parcel.writeString(secret)
        parcel.writeParcelable(extendData)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcel.Creator<AskPasswordEmailState> {
            override fun createFromParcel(parcel: Parcel): AskPasswordEmailState {
                return AskPasswordEmailState(
                    secret = parcel.readString(),
                    user = parcel.readParcelable(AskPasswordData.ExtendData::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int): Array<AskPasswordEmailState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
