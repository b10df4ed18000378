/*
 * Parcelable ask-password state carrying a sid string and optional extended user data.
 * writeToParcel and the CREATOR handle the same two values in the same order, with sid first.
 */
package com.vk.auth.ui.password.askpassword

import app.parcel.Parcel2 as Parcel

class AskPasswordSidState(
    val sid: String,
    val user: AskPasswordData.ExtendData?
) : AskPasswordData() {
    override fun writeToParcel(parcel: Parcel) {
        parcel.writeString(sid)
        parcel.writeParcelable(user)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcel.Creator<AskPasswordSidState> {
            override fun createFromParcel(parcel: Parcel): AskPasswordSidState {
                return AskPasswordSidState(
                    sid = parcel.readString()!!,
                    user = parcel.readParcelable(AskPasswordData.ExtendData::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<AskPasswordSidState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
