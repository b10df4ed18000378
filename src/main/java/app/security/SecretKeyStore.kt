package app.security

import android.content.Context
import android.util.Base64
import java.security.SecureRandom

/**
 * Keeps the key that the saved account tokens are encrypted with: made once on first use and
 * stored in the app's private preferences.
 */
object SecretKeyStore {
    private const val PREFS_NAME = "account_secret_key"
    private const val KEY_SECRET = "secret"
    private const val KEY_SIZE = 16

    @Synchronized
    fun loadSecretKey(context: Context): String? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.getString(KEY_SECRET, null)?.let { return it }
        val bytes = ByteArray(KEY_SIZE).also { SecureRandom().nextBytes(it) }
        val secret = Base64.encodeToString(bytes, Base64.NO_WRAP or Base64.NO_PADDING)
        return if (prefs.edit().putString(KEY_SECRET, secret).commit()) secret else null
    }
}
