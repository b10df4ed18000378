package app.auth

import flow.AuthFlowController
import parcel.Parcel2

sealed class AuthState(
        val sid: String,
        val verified: Boolean,
        val remembered: Boolean,
        val account: AuthFlowController?
) : Parcel2.BaseParcelable() {

    /**
     * Fields are written in this order: sid, verified, remembered, account. Both CREATORs read
     * them back in the same order, so reordering any write breaks restoring.
     */
    override fun writeTo(parcel: Parcel2) {
        parcel.writeString(sid)
        parcel.writeBoolean(verified)
        parcel.writeBoolean(remembered)
        parcel.writeParcelable(account)
    }

    class PlainAuthState(sid: String, verified: Boolean, remembered: Boolean, account: AuthFlowController? = null) : AuthState(sid, verified, remembered, account) {

        companion object {
            @JvmField
            val CREATOR = object : Parcel2.Creator {
                override fun create(parcel: Parcel2): Parcel2.ParcelReadable {
                    // A null sid fails here with a NullPointerException rather than producing a
                    // state.
                    val sid = parcel.readString()!!
                    val verified = parcel.readBoolean()
                    val remembered = parcel.readBoolean()

                    val account = parcel.readParcelable(AuthFlowController::class.java.classLoader) as AuthFlowController?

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
            account: AuthFlowController? = null,
            val phoneMask: String
    ) : AuthState(sid, verified, remembered, account) {

        companion object {
            @JvmField
            val CREATOR = object : Parcel2.Creator {
                override fun create(parcel: Parcel2): Parcel2.ParcelReadable {
                    val sid = parcel.readString()!!
                    val verified = parcel.readBoolean()
                    val remembered = parcel.readBoolean()
                    val account = parcel.readParcelable(AuthFlowController::class.java.classLoader) as AuthFlowController?
                    val phoneMask = parcel.readString()!!
                    return PhoneAuthState(sid, verified, remembered, account, phoneMask)
                }

                override fun newArray(size: Int): Array<PhoneAuthState?> = arrayOfNulls(size)
            }
        }

        override fun writeTo(parcel: Parcel2) {
            super.writeTo(parcel)

            parcel.writeString(phoneMask)
        }
    }
}
