package urls

import android.net.Uri

object AuthLibInitializer {
    /**
     * The account restore page on host.
     */
    fun buildUrl(host: String): String =
        Uri.Builder().scheme("https").authority(host).path("restore/").build().toString()
}
