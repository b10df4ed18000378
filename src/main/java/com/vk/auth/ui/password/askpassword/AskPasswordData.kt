package com.vk.auth.ui.password.askpassword

import app.parcel.Parcel2

/**
 * Root of the data passed to the ask-password screen through the intent extra. It is open to
 * the data classes of other packages (app.auth.flow).
 */
abstract class AskPasswordData : Parcel2.BaseParcelable() {

    class ExtendData(
        val token: String?,
        val login: String?,
        val password: String?
    ) : Parcel2.BaseParcelable() {

        companion object {
            @JvmField
            val CREATOR = object : Parcel2.Creator<ExtendData> {
                override fun createFromParcel(s: Parcel2) = ExtendData(
                    token = s.readString(),
                    login = s.readString(),
                    password = s.readString(),
                )

                override fun newArray(i: Int) = arrayOfNulls<ExtendData?>(i)
            }
        }

        /**
         * The write order must match the read order in CREATOR: token, login, password.
         */
        override fun writeToParcel(s: Parcel2) {
            s.writeString(token)
            s.writeString(login)
            s.writeString(password)
        }

    }
}
