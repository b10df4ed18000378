/*
 * Checks under Robolectric how the account provider reads accounts of the app's own type from
 * AccountManager. It keeps only accounts with a numeric uid and decrypts each token with AES-GCM,
 * and one token that fails to decrypt empties the whole list. encrypt mirrors that scheme so test
 * data round-trips, and addAccount registers an account with its user data on the shadowed
 * manager. Other cases cover the enable filter, accounts without a token, and a record's string
 * form hiding its token and secret.
 */
package app.account

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.util.Base64
import org.robolectric.RuntimeEnvironment
import app.security.SecretKeyStore
import com.vk.dto.common.id.UserId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class AccountProviderFactoryTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val accountManager = AccountManager.get(context)
    private val type get() = context.getString(ru.ixtalin.app.R.string.vk_account_manager_id)

    @Before
    fun setUp() {
        // Registers the app's account type with the shadowed manager; every account added below
        // uses this type.
        shadowOf(accountManager).addAuthenticator(type)
    }

    private fun encrypt(token: String): String {
        // The key is the first 16 characters of the stored secret key string as bytes; GCM runs
        // with a 128-bit tag, and the output is stored as Base64 text.
        val key = SecretKeyStore.loadSecretKey(context)!!.take(16).toByteArray()
        val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply {
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, "ecosystem.iv".toByteArray()))
        }
        return Base64.encodeToString(cipher.doFinal(token.toByteArray()), Base64.DEFAULT)
    }

    private fun addAccount(name: String, data: Map<String, String>) {
        val account = Account(name, type)
        shadowOf(accountManager).addAccount(account, context.packageName)
        data.forEach { (key, value) -> accountManager.setUserData(account, key, value) }
    }

    private fun provider() = AccountProviderFactory().createAccountProvider { context }!!

    @Test
    fun listsAccountsWithUidAndDecryptsTheirTokens() {
        // Only ann has a numeric uid: bob has none and cid's is not a number, so one record
        // remains, and its ordinal reads 0 because "x" is not a number.
        addAccount("ann", mapOf("uid" to "42", "access_token" to encrypt("token-42"), "expires_in" to "3600", "ordinal" to "x"))
        addAccount("bob", mapOf("access_token" to encrypt("token-bob")))
        addAccount("cid", mapOf("uid" to "abc", "access_token" to encrypt("token-cid")))

        val accounts = provider().accounts

        assertEquals(1, accounts.size)
        val record = accounts.single()
        assertEquals(UserId(42), record.uid)
        assertEquals("ann", record.username)
        assertEquals("token-42", record.accessToken)
        assertEquals(3600, record.expiresInSec)
        assertEquals(0, record.ordinal)
    }

    @Test
    fun aTokenThatDoesNotDecryptEmptiesTheList() {
        addAccount("ann", mapOf("uid" to "42", "access_token" to encrypt("token-42")))
        // dan's token is valid Base64 but not ciphertext, so decryption fails and, as asserted, no
        // account is listed, ann included.
        addAccount("dan", mapOf("uid" to "7", "access_token" to Base64.encodeToString("plain".toByteArray(), Base64.DEFAULT)))

        assertTrue(provider().accounts.isEmpty())
    }

    @Test
    fun aDisabledAccountManagerGivesNoAccounts() {
        addAccount("ann", mapOf("uid" to "42", "access_token" to encrypt("token-42")))
        val enabled = provider()
        // The lambda reads isEnabled on each access to accounts, so flipping the local changes the
        // next result without a new provider.
        var isEnabled = false
        val filtered = FilteredAccountProvider(enabled, isEnabled = { isEnabled })

        assertTrue(filtered.accounts.isEmpty())
        isEnabled = true
        assertEquals(1, filtered.accounts.size)
    }

    @Test
    fun anAccountWithoutATokenLeavesTheOthersListed() {
        addAccount("ann", mapOf("uid" to "42", "access_token" to encrypt("token-42")))
        // eve has a uid but no token; only she is dropped.
        addAccount("eve", mapOf("uid" to "7"))

        assertEquals(listOf("ann"), provider().accounts.map { it.username })
    }

    @Test
    fun aPrintedRecordShowsNeitherTokenNorSecret() {
        // The third and fourth arguments carry the token and secret values that toString must not
        // reveal.
        val printed = AccountRecord(UserId(42), "ann", "token-42", "secret-42", 0, null, 0, 0).toString()

        assertFalse(printed.contains("token-42") || printed.contains("secret-42"))
    }
}
