package app.meta

import android.os.Parcel
import android.os.Parcelable
import app.auth.AccessTokenRouterInfo
import app.auth.core.AuthLib

/**
 * What a success alert of the phone validation stands for: the phone was verified, or unlinked.
 */
sealed class MetaInfo : Parcelable {

    object PhoneVerified : MetaInfo() {
        @JvmField
        val CREATOR = creator(this)
    }

    object UnlinkedPhone : MetaInfo() {
        @JvmField
        val CREATOR = creator(this)
    }

    /**
     * The user confirmed the alert: the validation is over, and its listeners hear the empty
     * result that ends it.
     */
    fun onConfirmed() = AuthLib.notifyListeners { onError(AccessTokenRouterInfo.EmptyRouterInfo) }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = Unit

    companion object {
        private fun <T : MetaInfo> creator(instance: T) = object : Parcelable.Creator<T> {
            override fun createFromParcel(parcel: Parcel): T = instance

            @Suppress("UNCHECKED_CAST")
            override fun newArray(size: Int): Array<T?> = arrayOfNulls<MetaInfo>(size) as Array<T?>
        }
    }
}
