/*
 * Supplies the authenticator's account provider: each call asks a new AccountProviderFactory for
 * one, giving it the service as the context source.
 */
package com.vk.auth.accountmanager

import android.content.Context
import app.account.AccountProvider
import app.account.AccountProviderFactory

internal class AuthenticatorProvider(service: VkAccountAuthenticatorService) : () -> AccountProvider? {
    private val context: Context = service

    override fun invoke(): AccountProvider? {
        return AccountProviderFactory().createAccountProvider(ContextProvider(context))
    }
}
