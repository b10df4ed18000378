/*
 * Forwards context and account reads unchanged to the wrapped provider, with no filtering or
 * caching.
 */
package app.account

import android.content.Context

class DelegatingAccountProvider(val delegate: AccountProvider) : AccountProvider {
    override val context: Context
        get() = delegate.context

    override val accounts: List<AccountRecord>
        get() = delegate.accounts
}
