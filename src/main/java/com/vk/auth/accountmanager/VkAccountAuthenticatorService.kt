package com.vk.auth.accountmanager

import core.Checks
import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import com.vk.dto.common.id.UserId

/**
 * Service that hands the account authenticator to AccountManager.
 */
class VkAccountAuthenticatorService : Service() {

    /**
     * Built on the first matching bind, not when the service is created.
     */
    val authenticator = lazy { AccountAuthenticatorImpl(this) }

    /**
     * Only the standard authenticator action gets a binder; any other action gets null, so that
     * bind is refused.
     */
    override fun onBind(intent: Intent?): IBinder? =
        if (intent?.action == AccountManager.ACTION_AUTHENTICATOR_INTENT) authenticator.value.iBinder else null

    class AccountAuthenticatorImpl(context: VkAccountAuthenticatorService) :
        AbstractAccountAuthenticator(context) {

        /**
         * The provider is created once, on first access, and may be null.
         */
        val manager = lazy(AuthenticatorProvider(context))
        override fun addAccount(
            response: AccountAuthenticatorResponse?,
            accountType: String?,
            authTokenType: String?,
            requiredFeatures: Array<out String>?,
            options: Bundle?
        ): Bundle? {
            Checks.checkAuthenticator()
            throw NullPointerException()
        }

        override fun confirmCredentials(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            options: Bundle?
        ): Bundle? {
            Checks.checkAuthenticator()
            throw NullPointerException()
        }

        override fun getAccountRemovalAllowed(
            response: AccountAuthenticatorResponse?,
            account: Account?
        ): Bundle {
            // Ищем запись удаляемого аккаунта по имени
            val userId = manager.value?.accounts?.find {
                it.username == account?.name
            }?.uid ?: UserId.Companion

            // The base class decides whether removal is allowed.
            val result = super.getAccountRemovalAllowed(response, account)
            // A missing flag counts as not allowed, and the bundle is returned unchanged.
            if (result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT, false)) {
                Checks.checkAuthenticator()
                throw NullPointerException()
            }
            return result
        }

        override fun updateCredentials(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            authTokenType: String?,
            options: Bundle?
        ): Bundle? {
            Checks.checkAuthenticator()
            throw NullPointerException()
        }

        override fun getAuthToken(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            authTokenType: String?,
            options: Bundle?
        ): Bundle? {
            Checks.checkAuthenticator()
            throw NullPointerException()
        }

        override fun getAuthTokenLabel(authTokenType: String?): String? {
            Checks.checkAuthenticator()
            throw NullPointerException()
        }

        override fun hasFeatures(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            features: Array<out String>?
        ): Bundle? {
            Checks.checkAuthenticator()
            throw NullPointerException()
        }

        override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle? {
            Checks.checkAuthenticator()
            throw NullPointerException()
        }
    }
}
