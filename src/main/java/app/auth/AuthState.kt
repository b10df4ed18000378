/*
 * Holds an authentication session's id, its verified and remembered flags and an optional account,
 * and moves them through a Parcel2. The base writeToParcel writes sid, verified, remembered and
 * account in that order. Each subclass's CREATOR reads the fields back in that same order.
 * PhoneAuthState appends phoneMask after the base fields. The write and read sequences must
 * therefore change together, or fields will be read into the wrong slots.
 */
package app.auth

import android.os.Parcelable
import app.parcel.Parcel2

sealed class AuthState(
        val sid: String,
        val verified: Boolean,
        val remembered: Boolean,
        val account: Parcelable?
) : Parcel2.BaseParcelable() {

    override fun writeToParcel(parcel: Parcel2) {
        parcel.writeString(sid)
        parcel.writeBoolean(verified)
        parcel.writeBoolean(remembered)
        parcel.writeParcelable(account)
    }

    class PlainAuthState(sid: String, verified: Boolean, remembered: Boolean, account: Parcelable? = null) : AuthState(sid, verified, remembered, account) {

        companion object {
            @JvmField
            val CREATOR = object : Parcel2.Creator<PlainAuthState> {
                override fun createFromParcel(parcel: Parcel2): PlainAuthState {
                    // The !! throws a NullPointerException if the parcel holds a null string where
                    // sid is expected.
                    val sid = parcel.readString()!!
                    val verified = parcel.readBoolean()
                    val remembered = parcel.readBoolean()

                    // The account's concrete class is loaded with the class loader of AuthState.
                    val account: Parcelable? = parcel.readParcelable(AuthState::class.java.classLoader)

                    return PlainAuthState(sid, verified, remembered, account)
                }

                override fun newArray(size: Int): Array<PlainAuthState?> = arrayOfNulls(size)
            }
        }
    }

    class PhoneAuthState(
            sid: String,
            verified: Boolean,
            remembered: Boolean,
            account: Parcelable? = null,
            val phoneMask: String
    ) : AuthState(sid, verified, remembered, account) {

        companion object {
            @JvmField
            val CREATOR = object : Parcel2.Creator<PhoneAuthState> {
                override fun createFromParcel(parcel: Parcel2): PhoneAuthState {
                    val sid = parcel.readString()!!
                    val verified = parcel.readBoolean()
                    val remembered = parcel.readBoolean()
                    val account: Parcelable? = parcel.readParcelable(AuthState::class.java.classLoader)
                    // phoneMask is read last because the overriding writeToParcel writes it after
                    // all base fields.
                    val phoneMask = parcel.readString()!!
                    return PhoneAuthState(sid, verified, remembered, account, phoneMask)
                }

                override fun newArray(size: Int): Array<PhoneAuthState?> = arrayOfNulls(size)
            }
        }

        override fun writeToParcel(parcel: Parcel2) {
            // The base fields must be written first so they line up with the order the CREATOR
            // reads.
            super.writeToParcel(parcel)

            parcel.writeString(phoneMask)
        }
    }
}
