package core

import android.net.Uri
import android.os.Parcelable

/**
 * Why access is restored: the restore page's link on the web host, and the code it starts with.
 */
interface RestoreReason {
    fun getUri(host: String): Uri

    fun getRestoreCode(): String?

    /** The password of [login] was forgotten: its restore page starts with the login. */
    class ForgetPassword(val login: String?, val authParams: Parcelable?) : RestoreReason {
        override fun getUri(host: String): Uri = Uri.parse("https://$host/restore/")

        override fun getRestoreCode(): String? = login
    }
}
