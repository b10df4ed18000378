// Stand-in for the wallet's push-provisioning service (payment services are not rebuilt here).
// There is no wallet on the device unless a test's own call sets [activeWalletId]; without one a
// card can't be added and a push tokenization answers RESULT_CANCELED. With one, a tokenized
// card gets a new token id that the wallet then holds. The answer goes to [onResult] on the main
// thread, as the wallet's screen would return it to the activity.
package wallet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import java.util.UUID

object PushProvisioning {
    const val EXTRA_ISSUER_TOKEN_ID = "extra_issuer_token_id"

    /** The wallet on the device; null when there is none. */
    @Volatile
    var activeWalletId: String? = null

    /** Token ids held by the wallet, by card network. */
    private val tokens = HashMap<String, MutableSet<String>>()

    fun getStableHardwareId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** Whether the wallet already holds one of [tokenIds] for [network]. */
    fun isTokenized(network: String, tokenIds: Array<String>): Boolean = synchronized(tokens) {
        val held = tokens[network] ?: return false
        tokenIds.any { it in held }
    }

    fun pushTokenize(
        activity: Activity,
        network: String,
        lastDigits: String,
        opc: ByteArray,
        requestCode: Int,
        onResult: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit
    ) {
        val result = if (activeWalletId == null || opc.isEmpty() || lastDigits.isEmpty()) {
            null
        } else {
            val tokenId = UUID.randomUUID().toString()
            synchronized(tokens) { tokens.getOrPut(network) { HashSet() }.add(tokenId) }
            Intent().putExtra(EXTRA_ISSUER_TOKEN_ID, tokenId)
        }
        Handler(Looper.getMainLooper()).post {
            if (result != null) onResult(requestCode, Activity.RESULT_OK, result)
            else onResult(requestCode, Activity.RESULT_CANCELED, null)
        }
    }

    fun reset() {
        activeWalletId = null
        synchronized(tokens) { tokens.clear() }
    }
}
