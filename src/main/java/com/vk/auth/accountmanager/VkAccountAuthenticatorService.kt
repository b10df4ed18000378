/*
 * Exposes the app's accounts to Android's AccountManager through a bound service. Binding with the
 * authenticator intent action returns the binder of a lazily built authenticator. Adding an
 * account, confirming or updating credentials, and token requests with no stored record all answer
 * with an intent that opens the client auth activity. That intent carries AccountManager's
 * response object. Token requests and account removal look up stored records by username through a
 * lazily created account provider, and an allowed removal tells registered auth callbacks to log
 * that user out.
 */
package com.vk.auth.accountmanager

import app.res.StringRes
import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import com.vk.auth.main.VkClientAuthActivity
import com.vk.dto.common.id.UserId
import core.AuthCallback
import core.AuthCallbackRegistry

class VkAccountAuthenticatorService : Service() {

    /**
     * Built on the first bind, so every later binding of this service instance gets the same
     * authenticator.
     */
    val authenticator = lazy { AccountAuthenticatorImpl(this) }

    /**
     * Any other action, or a null intent, gets no binder.
     */
    override fun onBind(intent: Intent?): IBinder? =
        if (intent?.action == AccountManager.ACTION_AUTHENTICATOR_INTENT) authenticator.value.iBinder else null

    class AccountAuthenticatorImpl(private val context: VkAccountAuthenticatorService) :
        AbstractAccountAuthenticator(context) {

        /**
         * Built on first use, and it may hold null; the removal lookup then falls back to
         * UserId.DEFAULT, and a token request opens the auth screen.
         */
        val manager = lazy(AuthenticatorProvider(context))
        override fun addAccount(
            response: AccountAuthenticatorResponse?,
            accountType: String?,
            authTokenType: String?,
            requiredFeatures: Array<out String>?,
            options: Bundle?
        ): Bundle? {
            // A new account has no name yet, so the auth screen opens with no account name.
            return authScreen(response, null)
        }

        override fun confirmCredentials(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            options: Bundle?
        ): Bundle? {
            return authScreen(response, account?.name)
        }

        override fun getAccountRemovalAllowed(
            response: AccountAuthenticatorResponse?,
            account: Account?
        ): Bundle {
            // Ищем запись удаляемого аккаунта по имени
            val userId = manager.value?.accounts?.find {
                // A null account name matches only a record whose username is also null; with no
                // match, no accounts or no provider, the uid becomes UserId.DEFAULT.
                it.username == account?.name
            }?.uid ?: UserId.DEFAULT

            val result = super.getAccountRemovalAllowed(response, account)
            // A missing boolean counts as refused, so listeners hear of a logout only when the
            // base class allows the removal.
            if (result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT, false)) {
                // The app's callbacks forget the user whose account goes away.
                AuthCallbackRegistry.notifyListeners { (it as? AuthCallback)?.onLogout(userId) }
            }
            return result
        }

        override fun updateCredentials(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            authTokenType: String?,
            options: Bundle?
        ): Bundle? {
            return authScreen(response, account?.name)
        }

        override fun getAuthToken(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            authTokenType: String?,
            options: Bundle?
        ): Bundle? {
            // Without a saved token for the account, the user signs in again.
            val record = manager.value?.accounts?.find { it.username == account?.name }
                ?: return authScreen(response, account?.name)
            // The stored access token is returned as is; authTokenType and options don't change
            // which token comes back.
            return Bundle().apply {
                putString(AccountManager.KEY_ACCOUNT_NAME, account?.name)
                putString(AccountManager.KEY_ACCOUNT_TYPE, account?.type)
                putString(AccountManager.KEY_AUTHTOKEN, record.accessToken)
            }
        }

        /**
         * Opens the auth screen for the account, with AccountManager's response in its intent.
         */
        private fun authScreen(response: AccountAuthenticatorResponse?, accountName: String?): Bundle {
            // AccountManager hands a KEY_INTENT result to the caller to launch, instead of
            // treating it as a finished answer.
            val intent = Intent(context, VkClientAuthActivity::class.java)
                .putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName)
            return Bundle().apply { putParcelable(AccountManager.KEY_INTENT, intent) }
        }

        override fun getAuthTokenLabel(authTokenType: String?): String? {
            // Every token type gets the app name as its label.
            return context.getString(StringRes.app_name)
        }

        override fun hasFeatures(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            features: Array<out String>?
        ): Bundle? {
            // The accounts have no features, so only an empty request is met.
            return Bundle().apply { putBoolean(AccountManager.KEY_BOOLEAN_RESULT, features.isNullOrEmpty()) }
        }

        override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle? {
            // Property editing is not offered; any call throws.
            throw UnsupportedOperationException()
        }
    }
}
