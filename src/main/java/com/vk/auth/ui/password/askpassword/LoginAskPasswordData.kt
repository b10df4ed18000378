/*
 * Login-based ask-password data that always sets withEmail to true and extendData to null. It
 * writes login, secret and secret2 to the parcel in that order, and CREATOR reads them back in the
 * same order. The !! on the first read throws if the login was written as null.
 */
package com.vk.auth.ui.password.askpassword

import app.parcel.Parcel2

class LoginAskPasswordData(
    login: String,
    secret: String?,
    val secret2: String?,
) : BaseAskPasswordData(login, secret, withEmail = true, extendData = null) {

    companion object {
        @JvmField
        val CREATOR = object : Parcel2.Creator<LoginAskPasswordData> {
            override fun createFromParcel(s: Parcel2) = LoginAskPasswordData(
                login = s.readString()!!,
                secret = s.readString(),
                secret2 = s.readString()
            )

            override fun newArray(i: Int) = arrayOfNulls<LoginAskPasswordData?>(i)
        }
    }

    override fun writeToParcel(s: Parcel2) {
        s.writeString(login)
        s.writeString(secret)
        s.writeString(secret2)
    }

}
