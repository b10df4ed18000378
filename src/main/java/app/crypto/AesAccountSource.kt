/*
 * Wraps another AccountProvider and decrypts each account's access token with AES/GCM before
 * returning the accounts. The key is loaded once at construction from SecretKeyStore, cut to its
 * first 16 elements, and reused on every read of accounts. context passes straight through to the
 * delegate.
 */
package app.crypto

import android.content.Context
import android.util.Base64
import app.account.AccountProvider
import app.account.AccountRecord
import app.logging.AppLogger
import app.security.SecretKeyStore
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

class AesAccountSource(private val delegate: AccountProvider) : AccountProvider {
    private val secretKey: ByteArray = createSecretKey()


    private fun createSecretKey(): ByteArray {
        val secretKey = SecretKeyStore.loadSecretKey(context)
            ?.take(16)
            ?.toByteArray()
        // If the store yields no key, construction fails here with IllegalStateException.
        checkNotNull(secretKey) { "Secret Key for account manager cannot be created" }

        return secretKey
    }

    override val accounts: List<AccountRecord>
        get() = try {
        // Each stored token is Base64-decoded and then decrypted by a new Cipher instance. Every
        // call uses the same FIXED_IV and a 128-bit tag length.
        val accounts = delegate.accounts.map {
            val procData = Base64.decode(it.accessToken, android.util.Base64.DEFAULT)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply {
                init(Cipher.DECRYPT_MODE, SecretKeySpec(secretKey, "AES"), GCMParameterSpec(128, FIXED_IV))
            }
            val decrypted = cipher.doFinal(procData)
            it.copy(accessToken = String(decrypted, charset = Charsets.UTF_8))
        }
        accounts
    } catch (e: Exception) {
        // One failing account drops the whole result. The getter returns an empty list rather than
        // the accounts that did decrypt.
        AppLogger.logError(e)
        emptyList()
    }

    override val context: Context
        get() = delegate.context

    companion object {
        private val FIXED_IV = "ecosystem.iv".toByteArray()
    }
}
