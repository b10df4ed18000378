/*
 * Exercises the account authenticator service through the binder interface that AccountManager
 * uses. setUp places one account, ann, with user data uid 42 and an encrypted access token. Each
 * test binds the service, calls an IAccountAuthenticator method with a Response stub and reads the
 * bundle or error code it recorded. Requests that need the user answer with an intent for the auth
 * activity. Driving that activity answers the pending response.
 */
package com.vk.auth.accountmanager

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.EditText
import apiserver.AuthData
import apiserver.AuthServerRule
import app.security.SecretKeyStore
import com.vk.auth.main.VkClientAuthActivity
import com.vk.dto.common.id.UserId
import core.AuthCallback
import core.AuthCallbackRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class VkAccountAuthenticatorServiceTest {
    @get:Rule
    val host = AuthServerRule()

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Read on each access, so it always follows the app's string resource.
     */
    private val type get() = context.getString(ru.ixtalin.app.R.string.vk_account_manager_id)
    private val account get() = Account("ann", type)

    /**
     * Binder-side callback that keeps the last result bundle or error code, so tests can assert
     * after the call returns.
     */
    private class Response : IAccountAuthenticatorResponse.Stub() {
        var result: Bundle? = null
        var errorCode = 0

        override fun onResult(value: Bundle?) {
            result = value
        }

        override fun onRequestContinued() {}

        override fun onError(errorCode: Int, errorMessage: String?) {
            this.errorCode = errorCode
        }
    }

    @Before
    fun setUp() {
        shadowOf(context).grantPermissions("android.permission.ACCOUNT_MANAGER")
        // The key is the first 16 characters of the stored secret, giving 16 bytes for AES.
        // getAuthToken returning token-42 shows the authenticator decrypts with the same key and
        // IV.
        val key = SecretKeyStore.loadSecretKey(context)!!.take(16).toByteArray()
        val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply {
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, "ecosystem.iv".toByteArray()))
        }
        val manager = AccountManager.get(context)
        shadowOf(manager).addAccount(account, context.packageName)
        manager.setUserData(account, "uid", "42")
        // The token is stored as Base64 of the GCM ciphertext with its 128-bit tag.
        manager.setUserData(account, "access_token", Base64.encodeToString(cipher.doFinal("token-42".toByteArray()), Base64.DEFAULT))
    }

    /**
     * onBind is called directly; only the authenticator action yields a binder, as the first test
     * checks with another action.
     */
    private fun bind(action: String?) = Robolectric.buildService(VkAccountAuthenticatorService::class.java)
        .create().get().onBind(Intent(action))

    private fun authenticator() = IAccountAuthenticator.Stub.asInterface(bind(AccountManager.ACTION_AUTHENTICATOR_INTENT))

    /**
     * Requests that need the user answer with the auth screen's intent under KEY_INTENT.
     */
    private fun authScreenOf(response: Response): Intent =
        response.result!!.getParcelable<Intent>(AccountManager.KEY_INTENT)!!

    @Test
    fun answersAccountManagerThroughTheBoundService() {
        assertNull(bind("other.action"))
        val authenticator = authenticator()

        val token = Response().also { authenticator.getAuthToken(it, account, "full", Bundle()) }
        // The stored ciphertext comes back decrypted as the plain token.
        assertEquals("token-42", token.result!!.getString(AccountManager.KEY_AUTHTOKEN))
        assertEquals("ann", token.result!!.getString(AccountManager.KEY_ACCOUNT_NAME))

        val add = Response().also { authenticator.addAccount(it, type, null, null, Bundle()) }
        assertEquals(VkClientAuthActivity::class.java.name, authScreenOf(add).component!!.className)
        // The response travels inside the intent, so the auth screen can answer the caller later.
        assertTrue(authScreenOf(add).hasExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE))
    }

    @Test
    fun removingAnAllowedAccountTellsTheCallbacksToForgetItsUser() {
        val forgotten = mutableListOf<UserId>()
        val callback = object : AuthCallback {
            override fun onLogout(userId: UserId) {
                forgotten += userId
            }
        }
        // The registry is shared, so the listener is removed in finally even if an assertion
        // fails.
        AuthCallbackRegistry.addListener(callback)
        try {
            val removal = Response().also { authenticator().getAccountRemovalAllowed(it, account) }

            assertTrue(removal.result!!.getBoolean(AccountManager.KEY_BOOLEAN_RESULT))
            // The user id comes from the account's uid user data, 42.
            assertEquals(listOf(UserId(42)), forgotten)
        } finally {
            AuthCallbackRegistry.removeListener(callback)
        }
    }

    @Test
    fun credentialsAndUnknownAccountsOpenTheAuthScreenForThatAccount() {
        val authenticator = authenticator()
        val confirm = Response().also { authenticator.confirmCredentials(it, account, Bundle()) }
        val update = Response().also { authenticator.updateCredentials(it, account, "full", Bundle()) }
        // bob has no stored data, so instead of a token the caller gets the auth screen for bob.
        val unknown = Response().also { authenticator.getAuthToken(it, Account("bob", type), "full", Bundle()) }

        listOf(confirm, update).forEach { assertEquals("ann", authScreenOf(it).getStringExtra(AccountManager.KEY_ACCOUNT_NAME)) }
        assertEquals("bob", authScreenOf(unknown).getStringExtra(AccountManager.KEY_ACCOUNT_NAME))
    }

    @Test
    fun theAuthScreenAnswersWithTheSignedInAccountOrAsCancelled() {
        // The fake server accepts ann with password right as user 42.
        host.authData.accounts.add(AuthData.Account(42, "ann", "right", "Ann"))
        val confirm = Response().also { authenticator().confirmCredentials(it, account, Bundle()) }
        val activity = Robolectric.buildActivity(VkClientAuthActivity::class.java, authScreenOf(confirm)).setup().get()
        ShadowLooper.idleMainLooper()
        // The intent from confirmCredentials opens the login screen with the account name already
        // filled in.
        val login = activity.supportFragmentManager.findFragmentByTag("LOGIN")!!.requireView()
        assertEquals("ann", login.findViewById<EditText>(ru.ixtalin.app.R.id.email_or_phone).text.toString())
        login.findViewById<EditText>(ru.ixtalin.app.R.id.vk_password).setText("right")
        login.findViewById<View>(ru.ixtalin.app.R.id.continue_btn).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("ann", type), listOf(AccountManager.KEY_ACCOUNT_NAME, AccountManager.KEY_ACCOUNT_TYPE).map { confirm.result!!.getString(it) })
        // The returned token belongs to user 42 on the fake server.
        assertEquals(42L, host.server.data.tokenOf(confirm.result!!.getString(AccountManager.KEY_AUTHTOKEN)!!)!!.userId)

        val add = Response().also { authenticator().addAccount(it, type, null, null, Bundle()) }
        // Backing out of the add-account screen and destroying it answers the pending response as
        // cancelled.
        Robolectric.buildActivity(VkClientAuthActivity::class.java, authScreenOf(add)).setup().apply { get().onBackPressed() }.destroy()
        assertEquals(AccountManager.ERROR_CODE_CANCELED, add.errorCode)
    }

    @Test
    fun featuresLabelAndPropertiesAnswerAsNamed() {
        val authenticator = authenticator()
        val none = Response().also { authenticator.hasFeatures(it, account, arrayOf()) }
        val some = Response().also { authenticator.hasFeatures(it, account, arrayOf("service_x")) }
        val label = Response().also { authenticator.getAuthTokenLabel(it, "full") }
        val edit = Response().also { authenticator.editProperties(it, type) }

        // An empty feature list is satisfied, while a named feature is reported missing.
        assertTrue(none.result!!.getBoolean(AccountManager.KEY_BOOLEAN_RESULT))
        assertFalse(some.result!!.getBoolean(AccountManager.KEY_BOOLEAN_RESULT))
        assertEquals(context.getString(ru.ixtalin.app.R.string.app_name), label.result!!.getString(AccountManager.KEY_AUTH_TOKEN_LABEL))
        // editProperties is answered with an error, not a result.
        assertEquals(AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, edit.errorCode)
    }
}
