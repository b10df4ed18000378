/*
 * Models the phone verification outcomes derived from an auth error as a sealed, parcelable
 * hierarchy. Each subclass writes its own fields first and then calls the base writeToParcel,
 * which appends the authenticated flag. Each CREATOR reads the fields back in exactly that order.
 * parse is the entry point that turns an error code into one of these variants.
 */
package app.auth

import autherrors.AuthErrors
import app.parcel.Parcel2
import app.phone.SkipBehavior

/**
 * The authenticated flag is written last for every variant, so each reader takes it after all
 * subclass fields.
 */
sealed class PhoneVerificationInfo(
    val authenticated: Boolean = false
) : Parcel2.BaseParcelable() {

    override fun writeToParcel(s: Parcel2) {
        s.writeBoolean(authenticated)
    }

    class SkipBehaviourInfo(
        phoneMask: String,
        sid: String,
        skipBehaviour: SkipBehavior,
        extra: String?,
        authenticated: Boolean
    ) : PhoneVerificationInfo(authenticated) {

        val phoneMask: String
        val sid: String
        val skipBehaviour: SkipBehavior
        val extra: String?

        init {
            this.phoneMask = phoneMask
            this.sid = sid
            this.skipBehaviour = skipBehaviour
            this.extra = extra
        }

        override fun writeToParcel(s: Parcel2) {
            s.writeString(phoneMask)
            s.writeString(sid)
            // The enum is stored by its name. On read, valueOf throws if the name matches no
            // SkipBehavior constant.
            s.writeString(skipBehaviour.name)
            s.writeString(extra)
            super.writeToParcel(s)
        }

        companion object {

            @JvmField
            val CREATOR: Parcel2.Creator<SkipBehaviourInfo> =
                object : Parcel2.Creator<SkipBehaviourInfo> {
                    override fun createFromParcel(s: Parcel2): SkipBehaviourInfo {
                        // The required strings are asserted with !!, so a null in the parcel
                        // throws here. Only extra may come back null.
                        val phoneMask = s.readString()!!
                        val sid = s.readString()!!
                        val skipBehaviour = SkipBehavior.valueOf(s.readString()!!)
                        val extra = s.readString()
                        // The flag is read last to match the base writer, which appends it after
                        // the subclass fields.
                        val authenticated = s.readBoolean()
                        return SkipBehaviourInfo(phoneMask, sid, skipBehaviour, extra, authenticated)
                    }

                    override fun newArray(i: Int): Array<SkipBehaviourInfo?> = arrayOfNulls<SkipBehaviourInfo>(i)
                }
        }
    }

    class SidInfo(
        phoneMask: String,
        sid: String,
        authenticated: Boolean
    ) : PhoneVerificationInfo(authenticated) {

        val phoneMask: String
        val sid: String

        init {
            this.phoneMask = phoneMask
            this.sid = sid
        }

        override fun writeToParcel(s: Parcel2) {
            s.writeString(phoneMask)
            s.writeString(sid)
            super.writeToParcel(s)
        }

        companion object {

            @JvmField
            val CREATOR: Parcel2.Creator<SidInfo> =
                object : Parcel2.Creator<SidInfo> {
                    override fun createFromParcel(s: Parcel2): SidInfo {
                        val phoneMask = s.readString()!!
                        val sid = s.readString()!!
                        // The flag is read after both strings, in the same order writeToParcel
                        // used.
                        val authenticated = s.readBoolean()
                        return SidInfo(phoneMask, sid, authenticated)
                    }

                    override fun newArray(i: Int): Array<SidInfo?> = arrayOfNulls<SidInfo>(i)
                }
        }
    }

    class SidOnlyInfo(
        sid: String,
        authenticated: Boolean
    ) : PhoneVerificationInfo(authenticated) {

        val sid: String

        init {
            this.sid = sid
        }

        override fun writeToParcel(s: Parcel2) {
            s.writeString(sid)
            super.writeToParcel(s)
        }

        companion object {

            @JvmField
            val CREATOR: Parcel2.Creator<SidOnlyInfo> =
                object : Parcel2.Creator<SidOnlyInfo> {
                    override fun createFromParcel(s: Parcel2): SidOnlyInfo {
                        val sid = s.readString()!!
                        // The flag follows the single sid string, as written by the override above
                        // plus the base class.
                        val authenticated = s.readBoolean()
                        return SidOnlyInfo(sid, authenticated)
                    }

                    override fun newArray(i: Int): Array<SidOnlyInfo?> = arrayOfNulls<SidOnlyInfo>(i)
                }
        }
    }

    /**
     * There is no writeToParcel override, so only the inherited flag is written, and the CREATOR
     * reads just that one boolean.
     */
    class AuthenticatedInfo(authenticated: Boolean = false) : PhoneVerificationInfo(authenticated) {
        companion object {

            @JvmField
            val CREATOR: Parcel2.Creator<AuthenticatedInfo> =
                object : Parcel2.Creator<AuthenticatedInfo> {
                    override fun createFromParcel(s: Parcel2): AuthenticatedInfo {
                        val authenticated = s.readBoolean()
                        return AuthenticatedInfo(authenticated)
                    }

                    override fun newArray(i: Int): Array<AuthenticatedInfo?> = arrayOfNulls<AuthenticatedInfo>(i)
                }
        }
    }

    object UnknownInfo : PhoneVerificationInfo() {

        @JvmField
        val CREATOR: Parcel2.Creator<UnknownInfo> =
            object : Parcel2.Creator<UnknownInfo> {
                // The singleton is always returned, but the flag is still read so the parcel
                // position stays in step with what the base class wrote.
                override fun createFromParcel(s: Parcel2): UnknownInfo = UnknownInfo.also { s.readBoolean() }
                override fun newArray(i: Int): Array<UnknownInfo?> = arrayOfNulls<UnknownInfo>(i)
            }
    }

    companion object {
        // Maps the error code of the auth error to the matching verification info
        fun parse(e: AuthErrors.ErrorInfo): PhoneVerificationInfo {
            val errorCode = e.code
            val sid = e.sid
            val phoneMask = e.phoneMask
            val extra = e.extra
            // Codes 0 to 5 each pick a variant, and any other code gives UnknownInfo. Every known
            // code except 4 is marked authenticated; code 4 builds AuthenticatedInfo(), which
            // takes its false default. For example, code 2 gives SkipBehaviourInfo with the
            // error's mask, sid and extra, LOGOUT, and authenticated true. Code 0 keeps only the
            // sid.
            return when (errorCode) {
                1 -> SidInfo(phoneMask, sid, true)
                2 -> SkipBehaviourInfo(phoneMask, sid, SkipBehavior.LOGOUT, extra, true)
                3 -> SkipBehaviourInfo(phoneMask, sid, SkipBehavior.NOTHING, extra, true)
                4 -> AuthenticatedInfo()
                5 -> SkipBehaviourInfo(phoneMask, sid, SkipBehavior.UNLINK, extra, true)
                0 -> SidOnlyInfo(sid, true)
                else -> UnknownInfo
            }
        }
    }
}
