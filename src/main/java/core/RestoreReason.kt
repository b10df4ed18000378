package core

import android.net.Uri

/**
 * Why access is restored: the restore page's link on the web host, and the code it starts with.
 */
interface RestoreReason {
    fun getUri(host: String): Uri

    fun getRestoreCode(): String?
}
