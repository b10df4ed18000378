package core

import android.net.Uri

/**
 * Why support is contacted: the support page's link on the web host.
 */
interface SupportReason {
    fun getUri(host: String): Uri
}
